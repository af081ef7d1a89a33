/*
 * Checks the folder list from both ends. A category row on the main screen opens FolderActivity
 * with the category's database row id, and a folder row opens GalleryActivity with the folder's
 * row id. setUp turns auto update off so MainActivity never contacts a server; each test syncs a
 * catalogue itself, sometimes editing it first. clickRow is shared with DetailActivityTest for
 * tapping a row by its text.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.database.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** A category's folders: the main screen opens them, a folder opens its gallery. */
@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshAppWithoutAutoUpdate();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    /** Taps the clickable area of the list row that shows this text. */
    static void clickRow(RecyclerView list, String text) {
        // Lays the list out first, so its row children exist before they are searched.
        TestSupport.rowTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches a row holding a TextView with exactly this text; the first matching row is
            // tapped.
            if (TestSupport.texts(row).contains(text)) {
                row.findViewById(R.id.viewClickItem).performClick();
                return;
            }
        }
        // The message lists every row text, so a failed tap shows what the list contained.
        throw new AssertionError("no row " + text + " in " + TestSupport.rowTexts(list));
    }

    private static FolderActivity openFolders(int categoryId) {
        Intent intent = new Intent().putExtra("arg_category_id", categoryId);
        return Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
    }

    @Test
    public void categoryTapListsItsFoldersAndFolderTapOpensGallery() throws Exception {
        // Server numbers unlike the row ids (Cities row 2, Karachi row 4): the intents carry row ids.
        JSONObject catalogue = TestSupport.defaultCatalogue();
        // getJSONArray and getJSONObject return the catalogue's own objects, so put edits the
        // catalogue in place before the sync.
        JSONObject cities = catalogue.getJSONArray("categories").getJSONObject(1).put("id", "20");
        cities.getJSONArray("folders").getJSONObject(1).put("id", "40");
        TestSupport.sync(catalogue);
        // The sync leaves the first Urdu language selected, so English is chosen explicitly to get
        // these English texts.
        TestSupport.selectLanguage("English");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickRow(main.findViewById(R.id.recyclerView), "Cities");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("arg_category_id", 0));

        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class, started).setup().get();
        assertEquals("Cities", folders.getTitle().toString());
        RecyclerView list = folders.findViewById(R.id.recyclerView);
        List<String> rows = TestSupport.rowTexts(list);
        // Each folder row pairs its title with its photo count; a count of zero still takes the
        // singular form.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Lahore", "Contains 2 photos",
                "Karachi", "Contains 4 photos", "Islamabad", "Contains 0 photo")));
        // The rows keep a fixed order, with Lahore ahead of Karachi.
        assertTrue(rows.toString(), rows.indexOf("Lahore") < rows.indexOf("Karachi"));

        clickRow(list, "Karachi");
        Intent gallery = shadowOf(folders).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(4, gallery.getIntExtra("arg_folder_id", 0));
    }

    @Test
    public void urduListsUrduTitlesAndCounts() throws Exception {
        // No language is chosen afterwards, so the Urdu language selected by the sync stays in
        // force.
        TestSupport.sync(TestSupport.defaultCatalogue());

        FolderActivity folders = openFolders(1);
        assertEquals("فطرت", folders.getTitle().toString());
        List<String> rows = TestSupport.rowTexts(folders.findViewById(R.id.recyclerView));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("پہاڑ", "فوٹو کی تعداد: 3", "دریا", "فوٹو کی تعداد: 2")));
        // No English title appears when Urdu is selected.
        assertTrue(rows.toString(), !rows.contains("Mountains"));
    }

    @Test
    public void categoryWithoutFoldersShowsNoDataRow() throws Exception {
        JSONObject catalogue = TestSupport.defaultCatalogue();
        // Adds a fourth category that has only an Urdu title and no folders.
        catalogue.getJSONArray("categories").put(new JSONObject().put("id", "4").put("order", "4")
                .put("title", new JSONArray().put(new JSONObject().put("language_id", "2").put("name", "خالی").put("detail", ""))));
        TestSupport.sync(catalogue);

        // The category is found by its number 4, because its row id depends on insert order.
        FolderActivity folders = openFolders(DatabaseAdapter.getCategoryByNumber(4).getId());
        assertEquals("خالی", folders.getTitle().toString());
        // An empty folder list shows a single no-data row whose second text is empty.
        assertEquals(Arrays.asList("Contains no data!", ""), TestSupport.rowTexts(folders.findViewById(R.id.recyclerView)));
    }

    @Test
    public void galleryChangeIsPassedBackOnBack() throws Exception {
        TestSupport.sync(TestSupport.defaultCatalogue());
        FolderActivity folders = openFolders(1);
        clickRow(folders.findViewById(R.id.recyclerView), "پہاڑ");
        ShadowActivity shadow = shadowOf(folders);
        // Feeds RESULT_OK back as if the gallery had closed after a change.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent());

        // Back then passes RESULT_OK on to the caller and finishes.
        folders.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(folders.isFinishing());
    }
}
