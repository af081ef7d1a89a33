/*
 * Robolectric tests for SearchActivity. Setting text in the toolbar field filters the list at
 * once, an empty field lists suggestion tags taken from image titles, the mic button starts speech
 * recognition only when a recognizer resolves, and a menu item opens an Urdu keyboard screen.
 * Results from recognition and the keyboard come back through receiveResult and are matched by
 * request codes 1101 and 1110. The catalogue helper builds a one-language catalogue so a test
 * controls exactly which image titles exist.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.model.GalleryState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen: typed, tapped, spoken and keyboard queries. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshAppWithoutAutoUpdate();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    private static SearchActivity start() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static List<String> rows(SearchActivity search) {
        return TestSupport.rowTexts((RecyclerView) search.findViewById(R.id.recyclerView));
    }

    private static EditText field(SearchActivity search) {
        // setText alone runs the search; the assertions right after each call read the updated
        // rows with no extra step.
        return search.findViewById(R.id.editTextSearchToolbarSearch);
    }

    /** A catalogue of one language with these image titles. */
    private static JSONObject catalogue(String code, String... imageTitles) throws Exception {
        // Each title becomes one active image with id and order i + 1, all in one folder of one
        // category; the empty imagePath means there is no image to load. For example,
        // catalogue("en", "a", "b") gives images 1 and 2.
        JSONArray images = new JSONArray();
        for (int i = 0; i < imageTitles.length; i++) {
            images.put(new JSONObject().put("id", String.valueOf(i + 1)).put("order", String.valueOf(i + 1))
                    .put("status", "active").put("title", new JSONArray().put(new JSONObject()
                            .put("language_id", "1").put("name", imageTitles[i]).put("imagePath", ""))));
        }
        // The folder and the category share this title array, so both are named "x" under language
        // id 1.
        JSONArray title = new JSONArray().put(new JSONObject().put("language_id", "1").put("name", "x").put("detail", ""));
        JSONObject folder = new JSONObject().put("id", "1").put("order", "1").put("title", title).put("images", images);
        return new JSONObject().put("appName", "Photo Gallery")
                .put("languages", new JSONArray().put(new JSONObject().put("id", "1").put("title", "Only")
                        .put("code", code).put("status", "active")))
                .put("categories", new JSONArray().put(new JSONObject().put("id", "1").put("order", "1")
                        .put("title", title).put("folders", new JSONArray().put(folder))));
    }

    @Test
    public void typedWordListsMatchingPhotosAndTapOpensDetail() throws Exception {
        TestSupport.sync(TestSupport.defaultCatalogue());
        TestSupport.selectLanguage("English");
        SearchActivity search = start();
        field(search).setText("peak");
        // A match lists the image title followed by the title of the group it belongs to, and
        // "peak" matches "Snowy Peak" regardless of case.
        assertEquals(Arrays.asList("Snowy Peak", "Mountains"), rows(search));

        // The first viewClickItem in the tree is the first result row, and DetailActivity receives
        // a GalleryState with the tapped photo selected.
        search.findViewById(R.id.viewClickItem).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        GalleryState state = (GalleryState) next.getSerializableExtra("arg_detail_model");
        assertEquals("Snowy Peak", state.getSelectedPhoto().getTitle());

        field(search).setText("zebra");
        // A word with no match leaves one no-data row at position 0.
        assertEquals("No data found!", rows(search).get(0));
    }

    @Test
    public void emptyQueryShowsSuggestionTagsAndATagTapSearchesIt() throws Exception {
        TestSupport.sync(catalogue("en", "#sunset over hills", "Don't #stop", "#tree house", "sunset glow ##"));
        TestSupport.selectLanguage("Only");
        SearchActivity search = start();
        // An empty query shows a no-input row and an empty text, then the tags sorted and
        // capitalized, with sunset listed once although two titles contain it.
        assertEquals(Arrays.asList("No input!", "", "Hills", "House", "Sunset"), rows(search));

        // The first tag, Hills, goes into the field and is searched, which finds the lowercase
        // "hills" title and its group "x".
        search.findViewById(R.id.linearLayoutTag).performClick();
        assertEquals("Hills", field(search).getText().toString());
        assertEquals(Arrays.asList("#sunset over hills", "x"), rows(search));
    }

    @Test
    public void nonEnglishSuggestionsDropWordsWithLatinLowercase() throws Exception {
        TestSupport.sync(catalogue("ur", "برفانی چوٹی", "Valley وادیاں", "LAHORE"));
        // For a non-English language, "Valley" is dropped for its lowercase Latin letters, while
        // the all-caps "LAHORE" and the Urdu words stay; the Latin word sorts first.
        assertEquals(Arrays.asList("No input!", "", "LAHORE", "برفانی", "وادیاں"), rows(start()));
    }

    @Test
    public void micStartsVoiceSearchOnlyWithARecognizer() throws Exception {
        TestSupport.sync(TestSupport.defaultCatalogue());
        TestSupport.selectLanguage("English");
        SearchActivity search = start();
        // The same button acts as the mic while the field is empty and as clear once it has text.
        search.findViewById(R.id.linearLayoutSearchToolbarClear).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // With no activity resolving the speech action, only an alert is shown and nothing is
        // started.
        assertEquals("Could not find Google Voice Search",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(search).getNextStartedActivity());

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.google.android.voicesearch";
        // Registering a resolver for RECOGNIZE_SPEECH is what lets the same tap start recognition.
        shadowOf(search.getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        search.findViewById(R.id.linearLayoutSearchToolbarClear).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        assertEquals(1101, voice.requestCode);
        // Only the first of the recognizer's results fills the field and is searched.
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("sparrow", "narrow")));
        shadowOf(search).receiveResult(voice.intent, Activity.RESULT_OK, spoken);
        assertEquals("sparrow", field(search).getText().toString());
        assertEquals(Arrays.asList("Sparrow", "Birds"), rows(search));

        // With a query the same button clears it.
        search.findViewById(R.id.linearLayoutSearchToolbarClear).performClick();
        assertEquals("", field(search).getText().toString());
        // Clearing a query does not start recognition as well.
        assertNull(shadowOf(search).getNextStartedActivityForResult());
    }

    @Test
    public void urduKeyboardMenuShowsForNonEnglishAndFillsTheField() throws Exception {
        TestSupport.sync(TestSupport.defaultCatalogue());
        // No language is selected after the sync, so Urdu stays the selected one and the keyboard
        // item is visible.
        SearchActivity search = start();
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_urdu_keyboard).isVisible());
        shadowOf(search).clickMenuItem(R.id.action_urdu_keyboard);
        ShadowActivity.IntentForResult keyboard = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(UrduKeyboardActivity.class.getName(), keyboard.intent.getComponent().getClassName());
        assertEquals(1110, keyboard.requestCode);
        // The keyboard screen returns its text in arg_text_urdu_keyboard; it fills the field, and
        // the search lists the Urdu category.
        shadowOf(search).receiveResult(keyboard.intent, Activity.RESULT_OK,
                new Intent().putExtra("arg_text_urdu_keyboard", "چڑیا"));
        assertEquals("چڑیا", field(search).getText().toString());
        assertTrue(rows(search).contains("پرندے"));

        TestSupport.selectLanguage("English");
        // A new activity is needed because the menu's visibility is set when the screen is built.
        Toolbar english = start().findViewById(R.id.toolbar);
        assertFalse(english.getMenu().findItem(R.id.action_urdu_keyboard).isVisible());
    }
}
