/*
 * Provides a search screen over stored photos in the language chosen in settings. Each change to
 * the search field copies its text into query and calls refreshResults. That method either lists
 * the DatabaseAdapter matches or shows a placeholder row with suggestion tags, which
 * loadSuggestions builds once in onCreate. The toolbar icon starts voice search when the query is
 * empty and the language description is "en"; otherwise it clears the field. Tapping a photo opens
 * DetailActivity with the current results, and text returned by voice search or
 * UrduKeyboardActivity is written into the field, which reruns the search.
 */
package com.welnotra.photogallery.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.adapter.SearchAdapter;
import com.welnotra.photogallery.callback.PhotoClickListener;
import com.welnotra.photogallery.components.ActivityLauncher;
import com.welnotra.photogallery.components.VoiceSearchHelper;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.GalleryState;
import com.welnotra.photogallery.model.Language;
import com.welnotra.photogallery.model.PhotoInfo;
import com.welnotra.photogallery.model.PhotoModel;
import com.welnotra.photogallery.model.TagGroup;
import com.welnotra.photogallery.model.TitleCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

/**
 * Passed twice to SearchAdapter in refreshResults, so the adapter's photo and tag callbacks land
 * in onPhotoAction and showPhotoMessage.
 */
public class SearchActivity extends AppCompatActivity implements PhotoClickListener {

    private static final String LOG_TAG = SearchActivity.class.getSimpleName();

    private CoordinatorLayout mainContent;

    private LinearLayout clearLayout;
    private ImageView searchIcon;
    private EditText searchEditText;
    private RecyclerView recyclerView;

    /**
     * Mirrors the search field text and starts as "" rather than null, so refreshResults and
     * onBackPressed can call equals and isEmpty on it.
     */
    private String query;
    /**
     * True only when the query is empty and the language is "en"; the clearLayout tap handler uses
     * it to choose between starting voice search and clearing the field.
     */
    private boolean voiceMode;
    /**
     * Set when DetailActivity returns RESULT_OK and never reset here, so leaving this screen
     * afterwards reports RESULT_OK to the caller.
     */
    private boolean resultChanged;
    /**
     * Read once in onCreate, so a language change made while this screen is open is not picked up
     * by the search.
     */
    private int languageId;
    /**
     * Holds the current matches; openDetail hands this list to GalleryState, so it must be the
     * list that was on screen when the photo was tapped.
     */
    private ArrayList<PhotoModel> results;
    /**
     * Built once by loadSuggestions and shared by every TagGroup that refreshResults creates.
     */
    ArrayList<String> suggestions;

    /**
     * Builds the suggestion tags shown when the query is empty or finds nothing. Titles from
     * getTopTitles(25, languageId) are split on spaces. Words with an apostrophe are dropped,
     * '#' is stripped, a word left empty is dropped and the first letter is upper-cased. Only
     * distinct words of five or more characters are kept, sorted. Example: "#sunset over hills"
     * gives "Hills" and "Sunset"; "over" is too short.
     */
    private void loadSuggestions() {
        suggestions = new ArrayList<String>();
        Category category = DatabaseAdapter.getLanguage(languageId);
        ArrayList<TitleCount> titlesCount = DatabaseAdapter.getTopTitles(25, languageId);
        for (TitleCount titleCount : titlesCount) {
            String title = titleCount.getTitle();
            StringTokenizer st = new StringTokenizer(title, " ");
            while (st.hasMoreTokens()) {
                String word = st.nextToken().toString();
                if (!word.contains("'")) {
                    word = word.replace("#", "");
                    // For any language other than "en", a word containing a lowercase Latin letter
                    // is logged and skipped instead of becoming a tag; for "en" every word passes
                    // this check.
                    if (!TextUtils.equals(category.getDescription(), "en") && word.matches(".*[a-z].*")) {
                        Log.e(LOG_TAG, "English characters found in " + word);
                    } else if (!word.isEmpty()) {
                        // Capitalizes before the length and duplicate tests, so "sunset" and
                        // "Sunset" count as a single tag.
                        word = word.substring(0, 1).toUpperCase() + word.substring(1);
                        if (word.length() >= 5 && !suggestions.contains(word)) {
                            suggestions.add(word);
                        }
                    }
                }
            }
        }
        Collections.sort(suggestions);
    }

    /**
     * Opens page 1 of the full current results with the tapped photo selected, under the label
     * "Search Result". Request code 1108 is the one onActivityResult checks to refresh after the
     * detail screen reports a change.
     */
    private void openDetail(View view, PhotoModel photoModel) {
        //Prepare arguments
        GalleryState galleryState = new GalleryState();
        galleryState.setCurrentPage(1);
        galleryState.setQuery("Search Result");
        galleryState.setSelectedPhoto(photoModel);
        galleryState.setPhotos(results);

        //Open detail screen
        Bundle arguments = new Bundle();
        arguments.putSerializable("arg_detail_model", galleryState);
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtras(arguments);
        ActivityLauncher.launch(SearchActivity.this, intent, 1108, view);
    }

    /**
     * Called with a tag's text. setText also fires the TextWatcher, which copies the same text
     * into query and refreshes again.
     */
    private void setQuery(String queryText) {
        query = queryText;
        searchEditText.setText(query);
        refreshResults();
    }

    /**
     * Rebuilds the whole list and a new adapter from query on every call. With "" the list holds
     * the "No input!" row plus the tag group. A query with no hits shows "No data found!" plus the
     * tags. When there are hits, the list holds only the PhotoModel rows.
     */
    private void refreshResults() {
        final Category category = DatabaseAdapter.getLanguage(languageId);
        // Cleared first so that an empty query leaves no stale matches for openDetail to pass on.
        results.clear();
        ArrayList<Object> items = new ArrayList<Object>();
        final TagGroup tagGroup = new TagGroup(1, suggestions);
        if (query.equals("")) {
            items.add(new Language(1, "No input!", "", R.drawable.ic_android_orange));
            items.add(tagGroup);
            if (TextUtils.equals(category.getDescription(), "en")) {
                searchIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_mic_white_48dp));
                voiceMode = true;
            } else {
                searchIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_clear_white_48dp));
                voiceMode = false;
            }
        } else {
            // Replaces the list object rather than its contents, so results always refers to the
            // latest search.
            results = DatabaseAdapter.searchImages(query, languageId);
            searchIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_clear_white_48dp));
            voiceMode = false;
            if (results.isEmpty()) {
                items.add(new Language(1, "No data found!", "", R.drawable.ic_android_orange));
                items.add(tagGroup);
            } else {
                items.addAll(results);
            }
        }
        // The adapter and layout manager are recreated on each refresh instead of being updated in
        // place.
        SearchAdapter searchAdapter = new SearchAdapter(this, this, category, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(searchAdapter);
    }

    /**
     * Shows an alert when VoiceSearchHelper reports that no recognizer is available; recognizer
     * results are read in onActivityResult under request code 1101.
     */
    private void startVoiceSearch() {
        if (VoiceSearchHelper.isAvailable(this)) {
            VoiceSearchHelper.startVoiceSearch(this);
        } else {
            showAlert("Voice Search!", "Could not find Google Voice Search");
        }
    }

    /**
     * The text typed in the keyboard screen comes back under request code 1110 as the extra
     * "arg_text_urdu_keyboard".
     */
    private void openUrduKeyboard() {
        Intent intent = new Intent(SearchActivity.this, UrduKeyboardActivity.class);
        ActivityLauncher.launch(this, intent, 1110, mainContent);
    }

    /**
     * The dialog is not cancelable, so only the OK button closes it.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPhotoAction(View view, PhotoModel photo) {
        openDetail(view, photo);
    }

    @Override
    public void showPhotoMessage(String message) {
        setQuery(message);
    }

    /**
     * Codes 1108 and 1110 match the launches in openDetail and openUrduKeyboard; 1101 reads
     * RecognizerIntent results. Any other code is passed on to the superclass untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1108:
                if (resultCode == RESULT_OK) {
                    resultChanged = true;
                    // Reruns the search because the detail screen reported that something changed.
                    refreshResults();
                }
                break;
            case 1101:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first match is used; setting the text triggers the search through
                    // the TextWatcher.
                    if (matches.size() > 0) {
                        String text = matches.get(0).toString();
                        searchEditText.setText(text);
                    }
                }
                break;
            case 1110:
                if (resultCode == RESULT_OK) {
                    String resultText = data.getStringExtra("arg_text_urdu_keyboard");
                    // setText fires the TextWatcher, so the search runs on the text returned by
                    // the keyboard screen.
                    searchEditText.setText(resultText);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the field has text, back only clears it, and the watcher then refreshes to the empty
     * state. Back with an empty query finishes the screen and reports RESULT_OK only if
     * resultChanged is set.
     */
    @Override
    public void onBackPressed() {
        if (query.isEmpty()) {
            Intent intent = new Intent();
            if (resultChanged) {
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED, intent);
            }
            super.onBackPressed();
            ActivityCompat.finishAfterTransition(this);
        } else {
            query = "";
            searchEditText.setText(query);
        }
    }

    /**
     * Rebuilds the list when a configuration change is delivered here, keeping the current query.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshResults();
    }

    /**
     * Listeners are attached before the fields are set; this works because none of them fire until
     * the user types or taps. DatabaseAdapter must be initialized before getSettings is called,
     * and languageId, results and suggestions must be set before the first refreshResults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //Setup Toolbar & action bar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);

        //Find Views
        clearLayout = (LinearLayout) findViewById(R.id.linearLayoutSearchToolbarClear);
        searchIcon = (ImageView) findViewById(R.id.imageViewSearchToolbarSearch);
        searchEditText = (EditText) findViewById(R.id.editTextSearchToolbarSearch);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //Set event listeners
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = DatabaseAdapter.getLanguage(languageId);
                if (TextUtils.equals(category.getDescription(), "en")) {
                    if (voiceMode) {
                        startVoiceSearch();
                    } else {
                        searchEditText.setText("");
                        refreshResults();
                    }
                } else {
                    searchEditText.setText("");
                    refreshResults();
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, and every keystroke reruns the database search.
                query = searchEditText.getText().toString();
                refreshResults();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Initialize global fields & helper
        if (!DatabaseAdapter.isInitialized()) {
            DatabaseAdapter.init(this);
        }
        query = "";
        resultChanged = false;
        languageId = DatabaseAdapter.getSettings().getLanguageId();
        results = new ArrayList<PhotoModel>();

        //Show initial data
        loadSuggestions();
        refreshResults();
        searchEditText.requestFocus();

        //Check for some events
        applyKeepAwake();
    }

    /**
     * The Urdu keyboard item is hidden when the language is "en" and shown for any other language,
     * based on the settings read when the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem urduKeyboard = menu.findItem(R.id.action_urdu_keyboard);
        if (urduKeyboard != null) {
            Category category = DatabaseAdapter.getLanguage(DatabaseAdapter.getSettings().getLanguageId());
            if (TextUtils.equals(category.getDescription(), "en")) {
                urduKeyboard.setVisible(false);
            } else {
                urduKeyboard.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back, so the query-clearing step applies to it as well.
                onBackPressed();
                break;
            case R.id.action_urdu_keyboard:
                openUrduKeyboard();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Keeps the screen on only when the stored keep-awake value equals "awake_yes"; any other
     * value clears the flag.
     */
    public void applyKeepAwake() {
        PhotoInfo photoInfo = DatabaseAdapter.getSettings();
        if (photoInfo.getKeepAwake().equals("awake_yes")) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
