/*
 * Checks DatabaseAdapter's inserts and readers on text with apostrophes: each value must come back
 * unchanged through the language, category, folder, image, title and search queries. Rows link
 * through generated ids. A category or folder row is inserted first and its id is read back by
 * number. That id becomes the parent id of its Title rows, tagged type_category, type_folder or
 * type_image. A second test syncs a catalogue with one language and one image marked deleted, then
 * checks that every image reader drops the deleted rows and counts only image titles.
 */
package com.welnotra.photogallery.database;

import static org.junit.Assert.assertEquals;

import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.PhotoModel;
import com.welnotra.photogallery.model.PhotoWithRank;
import com.welnotra.photogallery.model.SelectedPhoto;
import com.welnotra.photogallery.model.Title;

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

/** The database's text escaping and what its image readers leave out. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * Reduces image rows to titles, keeping the reader's order, so assertions compare whole
     * ordered lists.
     */
    private static List<String> imageTitles(List<PhotoModel> images) {
        List<String> titles = new ArrayList<>();
        for (PhotoModel image : images) {
            titles.add(image.getTitle());
        }
        return titles;
    }

    @Test
    public void quotedTextIsReadBackUnchanged() {
        // A single quote ends an SQL string literal unless escaped, so titles and codes with
        // apostrophes check that the adapter's quoting round-trips them.
        DatabaseAdapter.insertLanguage(new Category(0, 7, "O'Neil's", "o'n", "active"));
        int language = DatabaseAdapter.getLanguageIdByTitle("O'Neil's");
        // The id 0 given to the constructor is not kept; the generated id, read back by title,
        // leads toString, followed by number, title, code and status.
        assertEquals(language + ", 7, O'Neil's, o'n, active", DatabaseAdapter.getLanguage(language).toString());
        assertEquals(Arrays.asList("O'Neil's"), DatabaseAdapter.getLanguageTitles());

        DatabaseAdapter.insertCategory(new SelectedPhoto(0, 1, 1, "", 0));
        // Rows are found again by their number, the second constructor argument, because the id 0
        // passed in is replaced by the database's own id.
        int category = DatabaseAdapter.getCategoryByNumber(1).getId();
        DatabaseAdapter.insertTitle(new Title(0, category, language, "Children's Park", "", "type_category"));
        DatabaseAdapter.insertFolder(new PhotoWithRank(0, 1, 1, "", 0, category));
        int folder = DatabaseAdapter.getFolderByNumber(1).getId();
        DatabaseAdapter.insertTitle(new Title(0, folder, language, "Kid's Corner", "", "type_folder"));
        // Image number 1 hangs under the folder's id; its title and URL live only in the
        // type_image Title row inserted next.
        DatabaseAdapter.insertImage(new PhotoModel(0, 1, 1, "", folder, "", "active"));
        int image = DatabaseAdapter.getImageByNumber(1).getId();
        DatabaseAdapter.insertTitle(new Title(0, image, language, "Swing's Seat", "https://x.example/it's.png", "type_image"));

        assertEquals("Children's Park", DatabaseAdapter.getCategories(language).get(0).getTitle());
        assertEquals("Kid's Corner", DatabaseAdapter.getFolders(category, language).get(0).getTitle());
        PhotoModel stored = DatabaseAdapter.getImagesByFolder(folder, language).get(0);
        assertEquals("Swing's Seat https://x.example/it's.png", stored.getTitle() + " " + stored.getImageUrl());
        assertEquals("Kid's Corner", DatabaseAdapter.getTitle(folder, language, "type_folder").getName());
        // The search term spans the apostrophe and the following space inside "Swing's Seat", so
        // the search pattern must keep the quote intact too.
        assertEquals(Arrays.asList("Swing's Seat"), imageTitles(DatabaseAdapter.searchImages("g's s", language)));
    }

    @Test
    public void imageReadersLeaveOutDeletedRowsAndOtherTitles() throws Exception {
        // Urdu and the Mountains' first image (photo 1, Snowy Peak) are deleted on the server.
        JSONObject catalogue = TestSupport.defaultCatalogue();
        catalogue.getJSONArray("languages").getJSONObject(1).put("status", "deleted");
        JSONArray mountains = catalogue.getJSONArray("categories").getJSONObject(0).getJSONArray("folders")
                .getJSONObject(0).getJSONArray("images");
        mountains.getJSONObject(0).put("status", "deleted");
        TestSupport.sync(catalogue);

        assertEquals(Arrays.asList("English"), DatabaseAdapter.getLanguageTitles());
        int english = DatabaseAdapter.getLanguageIdByTitle("English");
        int folder = DatabaseAdapter.getFolderByNumber(1).getId();
        assertEquals(Arrays.asList("Green Valley", "Rocky Ridge"),
                imageTitles(DatabaseAdapter.getImagesByFolder(folder, english)));
        assertEquals(2, DatabaseAdapter.countImages(folder, english));
        // A deleted image is not found by number; the reader returns an object with id 0 rather
        // than null.
        assertEquals(0, DatabaseAdapter.getImage(1, english).getId());
        assertEquals("Green Valley", DatabaseAdapter.getImage(2, english).getTitle());
        assertEquals(Arrays.asList(), imageTitles(DatabaseAdapter.searchImages("Snowy", english)));
        assertEquals(Arrays.asList("Rocky Ridge"), imageTitles(DatabaseAdapter.searchImages("Rocky", english)));
        // Category and folder titles share parent ids with images but are no images.
        assertEquals(12, DatabaseAdapter.searchImages("", english).size());
        assertEquals(12, DatabaseAdapter.getLatestImages(english).size());
        // With -1 as the first argument, both readers return all 12 rows, so -1 sets no limit
        // here.
        assertEquals(12, DatabaseAdapter.getRandomImages(-1, english).size());
        assertEquals(12, DatabaseAdapter.getTopTitles(-1, english).size());
    }
}
