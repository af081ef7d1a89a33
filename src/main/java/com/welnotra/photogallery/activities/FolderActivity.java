/*
 * Builds the folder list of one category for the language chosen in settings, with one placeholder
 * row when there are no folders. A folder tap launches GalleryActivity with request code 1106;
 * when that returns RESULT_OK the list is reloaded and foldersChanged is set, and onBackPressed
 * hands that flag back to the caller as its result. The category id comes from the launching
 * intent.
 */
package com.welnotra.photogallery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.adapter.AlbumAdapter;
import com.welnotra.photogallery.adapter.NoConnectionAdapter;
import com.welnotra.photogallery.callback.CategoryClickListener;
import com.welnotra.photogallery.callback.FolderClickListener;
import com.welnotra.photogallery.components.ActivityLauncher;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.Language;
import com.welnotra.photogallery.model.PhotoWithRank;

import java.util.ArrayList;

/**
 * Lists the folders of one category in the selected language. A folder tap opens its gallery.
 */
public class FolderActivity extends AppCompatActivity implements CategoryClickListener, FolderClickListener {

    /**
     * Anchor for the snackbar shown by onFolderClick.
     */
    private CoordinatorLayout contentLayout;
    private RecyclerView recyclerView;
    /**
     * From the "arg_category_id" extra; 0 when the extra is missing.
     */
    private int categoryId;
    /**
     * True once any gallery has reported a change.
     */
    private boolean foldersChanged;

    /**
     * Rebuilds the title, layout manager and adapter from DatabaseAdapter on every call, reading
     * the language from settings each time, so it also refreshes the screen after a gallery
     * returns.
     */
    private void loadFolders() {
        int languageNo = DatabaseAdapter.getSettings().getLanguageId();
        Category language = DatabaseAdapter.getLanguage(languageNo);

        setTitle(DatabaseAdapter.getTitle(categoryId, languageNo, "type_category").getName());

        ArrayList<PhotoWithRank> folders = DatabaseAdapter.getFolders(categoryId, languageNo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // An empty result shows one "Contains no data!" row through NoConnectionAdapter instead of
        // a blank list.
        if (folders.isEmpty()) {
            ArrayList<Language> contains = new ArrayList<>();
            contains.add(new Language(1, "Contains no data!", "", R.drawable.ic_android_blue));
            recyclerView.setAdapter(new NoConnectionAdapter(this, this, contains));
        } else {
            recyclerView.setAdapter(new AlbumAdapter(this, this, language, folders));
        }
    }

    /**
     * Clears the flag as well as adding it, so the window follows the current setting whatever its
     * state was before.
     */
    private void updateKeepScreenOn() {
        if (DatabaseAdapter.getSettings().getKeepAwake().equals("awake_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Opens the tapped folder's gallery by its id; request code 1106 ties the result to
     * onActivityResult.
     */
    @Override
    public void onCategoryClick(View view, PhotoWithRank folder) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("arg_folder_id", folder.getId());
        ActivityLauncher.launch(this, intent, 1106, view);
    }

    @Override
    public void onFolderClick(View view, Language language) {
        // Shows the row's name; the snackbar action has no listener.
        Snackbar.make(contentLayout, language.getName(), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave the list as it is.
        if (requestCode == 1106 && resultCode == RESULT_OK) {
            loadFolders();
            foldersChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Passes a change reported by a gallery on to the main screen.
        setResult(foldersChanged ? RESULT_OK : RESULT_CANCELED, new Intent());
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The list layout's floating button is hidden on this screen.
        fab.setVisibility(View.GONE);

        // Initializes the database only if it is not ready yet; loadFolders below depends on it.
        if (!DatabaseAdapter.isInitialized()) {
            DatabaseAdapter.init(this);
        }

        foldersChanged = false;
        categoryId = getIntent().getIntExtra("arg_category_id", 0);
        loadFolders();
        updateKeepScreenOn();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
