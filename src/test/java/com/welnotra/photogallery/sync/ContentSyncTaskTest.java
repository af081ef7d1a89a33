/*
 * Runs ContentSyncTask on JSON payloads the way the app does, then inspects the database through
 * DatabaseAdapter's readers. The tests check what is stored, which entries are skipped and which
 * message closes the run. sync() starts the AsyncTask, idles until it reports FINISHED and returns
 * the title passed to showMessageOptions, which carries the result text. rowCount sums all five
 * tables, so a rerun can be shown to update rows in place rather than add new ones. The tests rely
 * on freshApp leaving the database empty: the last test expects zero rows after its syncs.
 */
package com.welnotra.photogallery.sync;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.callback.MessageCallback;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.PhotoBase;
import com.welnotra.photogallery.model.PhotoModel;
import com.welnotra.photogallery.model.PhotoWithRank;
import com.welnotra.photogallery.model.SelectedPhoto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The catalogue sync: what it stores for the readers, what it skips and what it reports. */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTaskTest {
    /**
     * Filled only by the listener's showMessageOptions. It is reset at the start of each sync, so
     * a run that shows no options yields null, not the previous message.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    /** Runs the sync as the main screen does and returns its result message. */
    private String sync(JSONObject payload) throws Exception {
        result = null;
        // Only showMessageOptions records anything; the other two callbacks are ignored, so only
        // the options title counts as the result.
        MessageCallback listener = new MessageCallback() {
            @Override
            public void showMessage(String message) {
            }

            @Override
            public void showMessageFor(String message, int duration) {
            }

            @Override
            public void showMessageOptions(String title, boolean button, boolean center) {
                result = title;
            }
        };
        ContentSyncTask task = new ContentSyncTask(null, listener, payload);
        task.execute();
        // The task works in the background, so the test idles until the task reports FINISHED,
        // giving up after the 20000 limit passed to idleUntil.
        TestSupport.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED, 20000);
        return result;
    }

    private static List<String> titles(List<? extends PhotoBase> rows) {
        List<String> titles = new ArrayList<>();
        for (PhotoBase row : rows) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    /**
     * Sums every table, so a rerun that duplicated any kind of row would change the total.
     */
    private static int rowCount() {
        return DatabaseAdapter.countLanguages() + DatabaseAdapter.countCategories()
                + DatabaseAdapter.countFolderRows() + DatabaseAdapter.countAllImages() + DatabaseAdapter.countTitles();
    }

    /**
     * Builds a title entry with three keys. Entries made with only language_id and name are the
     * short ones the sync skips.
     */
    private static JSONObject title(String languageId, String name) throws Exception {
        return new JSONObject().put("language_id", languageId).put("name", name).put("detail", "");
    }

    @Test
    public void syncStoresTheCatalogueAndARerunOnlyUpdates() throws Exception {
        JSONObject catalogue = TestSupport.defaultCatalogue();
        assertEquals("Updated Successfully.", sync(catalogue));

        int english = DatabaseAdapter.getLanguageByNumber(1).getId();
        assertEquals(english + ", 1, English, en, active", DatabaseAdapter.getLanguageByNumber(1).toString());
        int urdu = DatabaseAdapter.getLanguageByNumber(2).getId();
        // After the first sync, the settings hold the id of language number 2.
        assertEquals(urdu, DatabaseAdapter.getSettings().getLanguageId());
        List<SelectedPhoto> categories = DatabaseAdapter.getCategories(english);
        assertEquals(Arrays.asList("Nature", "Cities", "Animals"), titles(categories));
        int cities = categories.get(1).getId();
        // One category row carries a title per language, picked by language id and the
        // type_category tag.
        assertEquals("شہر", DatabaseAdapter.getTitle(cities, urdu, "type_category").getName());
        List<PhotoWithRank> folders = DatabaseAdapter.getFolders(cities, english);
        assertEquals(Arrays.asList("Lahore", "Karachi", "Islamabad"), titles(folders));
        List<PhotoModel> images = DatabaseAdapter.getImagesByFolder(folders.get(0).getId(), urdu);
        assertEquals(Arrays.asList("پرانا قلعہ", "باغ"), titles(images));
        assertEquals("https://www.gallery-app.example/images/photo_7.png", images.get(1).getImageUrl());
        int rows = rowCount();
        // Worked total: 2 languages, 3 categories, 6 folders and 13 images give 24 rows. Each of
        // the 3 + 6 + 13 = 22 titled rows has one title per language, adding 44, for 68 in all.
        assertEquals(2 + 3 + 6 + 13 + 2 * (3 + 6 + 13), rows);

        // The same payload again changes nothing.
        assertEquals("No updates at this time.", sync(catalogue));
        assertEquals(rows, rowCount());

        // A renamed image and a reordered category are updated in place; a path that is no valid
        // escape is kept as given.
        JSONObject nature = catalogue.getJSONArray("categories").getJSONObject(0).put("order", "9");
        nature.getJSONArray("folders").getJSONObject(0).getJSONArray("images").getJSONObject(0)
                .getJSONArray("title").getJSONObject(0).put("name", "Snowy Summit")
                .put("imagePath", "https://x.example/100%.png");
        assertEquals("Updated Successfully.", sync(catalogue));
        // The unchanged total shows the rename and the reorder rewrote existing rows instead of
        // inserting new ones.
        assertEquals(rows, rowCount());
        assertEquals(Arrays.asList("Cities", "Animals", "Nature"), titles(DatabaseAdapter.getCategories(english)));
        // getImage takes the image's number, 1, not its row id.
        PhotoModel renamed = DatabaseAdapter.getImage(1, english);
        assertEquals("Snowy Summit https://x.example/100%.png", renamed.getTitle() + " " + renamed.getImageUrl());
    }

    @Test
    public void shortOrEmptyEntriesAreSkipped() throws Exception {
        // Image 3 has two titles. "No path" lacks an imagePath and is skipped, while "Photo" has
        // one and is stored with its URL decoded.
        JSONObject image = new JSONObject().put("id", "3").put("order", "1").put("status", "active")
                .put("title", new JSONArray()
                        .put(new JSONObject().put("language_id", "1").put("name", "No path"))
                        .put(new JSONObject().put("language_id", "1").put("name", "Photo")
                                .put("imagePath", "https://x.example/a%20b.png")));
        // Image 1 has no status and image 2 has an empty one, so both are skipped.
        JSONArray images = new JSONArray()
                .put(new JSONObject().put("id", "1").put("order", "1").put("title", new JSONArray().put(title("1", "Short"))))
                .put(new JSONObject().put("id", "2").put("order", "1").put("status", "")
                        .put("title", new JSONArray().put(title("1", "Empty status"))))
                .put(image);
        // Folder 1 lacks an order and the next folder has an empty id, so both are skipped. Folder
        // 3 keeps only its second title, because the first has an empty name.
        JSONArray folders = new JSONArray()
                .put(new JSONObject().put("id", "1").put("title", new JSONArray().put(title("1", "Short"))))
                .put(new JSONObject().put("id", "").put("order", "1").put("title", new JSONArray().put(title("1", "Empty id"))))
                .put(new JSONObject().put("id", "3").put("order", "1").put("images", images)
                        .put("title", new JSONArray().put(title("1", "")).put(title("1", "Folder"))));
        // Languages: English lacks a status and Urdu has an empty code, so only Punjabi is stored.
        // Categories: 1 lacks an order and 2 has an empty one; 3 keeps only its title that has a
        // detail.
        JSONObject payload = new JSONObject().put("appName", "Photo Gallery")
                .put("languages", new JSONArray()
                        .put(new JSONObject().put("id", "2").put("title", "English").put("code", "en"))
                        .put(new JSONObject().put("id", "3").put("title", "Urdu").put("code", "").put("status", "active"))
                        .put(new JSONObject().put("id", "1").put("title", "Punjabi").put("code", "pa").put("status", "active")))
                .put("categories", new JSONArray()
                        .put(new JSONObject().put("id", "1").put("title", new JSONArray().put(title("1", "Short"))))
                        .put(new JSONObject().put("id", "2").put("order", "")
                                .put("title", new JSONArray().put(title("1", "Empty order"))))
                        .put(new JSONObject().put("id", "3").put("order", "1").put("folders", folders)
                                .put("title", new JSONArray()
                                        .put(new JSONObject().put("language_id", "1").put("name", "Short"))
                                        .put(title("1", "Kept")))));

        assertEquals("Updated Successfully.", sync(payload));
        assertEquals(Arrays.asList("Punjabi"), DatabaseAdapter.getLanguageTitles());
        int punjabi = DatabaseAdapter.getLanguageIdByTitle("Punjabi");
        List<SelectedPhoto> categories = DatabaseAdapter.getCategories(punjabi);
        assertEquals(Arrays.asList("Kept"), titles(categories));
        List<PhotoWithRank> folderRows = DatabaseAdapter.getFolders(categories.get(0).getId(), punjabi);
        assertEquals(Arrays.asList("Folder"), titles(folderRows));
        List<PhotoModel> imageRows = DatabaseAdapter.getImagesByFolder(folderRows.get(0).getId(), punjabi);
        assertEquals(Arrays.asList("Photo"), titles(imageRows));
        // The valid escape "%20" is decoded to a space, while the earlier "100%" path was kept as
        // given.
        assertEquals("https://x.example/a b.png", imageRows.get(0).getImageUrl());
        // One language, category, folder and image, plus the three titles Kept, Folder and Photo.
        assertEquals(1 + 1 + 1 + 1 + 3, rowCount());
    }

    @Test
    public void payloadsWithoutTheAppsCatalogueStoreNothing() throws Exception {
        // A null payload reports the connection message and stores nothing.
        assertEquals("Could not connect to server.", sync(null));
        JSONObject catalogue = TestSupport.defaultCatalogue();
        // A payload with the right appName but only languages is treated as too short and gives
        // the same message.
        JSONObject tooShort = new JSONObject().put("appName", "Photo Gallery")
                .put("languages", catalogue.getJSONArray("languages"));
        assertEquals("Could not connect to server.", sync(tooShort));
        // A full catalogue under another appName is not stored, and it reports no updates rather
        // than a connection failure.
        assertEquals("No updates at this time.", sync(catalogue.put("appName", "Other Gallery")));
        // None of the three payloads leaves any row behind.
        assertEquals(0, rowCount());
    }
}
