/*
 * Opens GalleryActivity directly from intents: either for a folder row id, or, with folder id -1,
 * for one of the drawer's views named by arg_type_gallery. setUp syncs the default catalogue onto
 * a fresh database with storage mounted and leaves Urdu selected, so tests that read English
 * titles select English first. Saved photos are plain files created under
 * AppConfig.GALLERY_FOLDER_PATH; that is how My Gallery and the photo-state checks see them, and
 * resetApp deletes the folder between tests.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.settings.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** A gallery: a folder's photos, and the drawer's Recent, Shuffle and My Gallery views. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.sync(TestSupport.defaultCatalogue());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    private static GalleryActivity openGallery(int folderId, String type) {
        Intent intent = new Intent().putExtra("arg_folder_id", folderId).putExtra("arg_type_gallery", type);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static List<String> rows(GalleryActivity gallery) {
        return TestSupport.rowTexts(gallery.findViewById(R.id.recyclerView));
    }

    private static File saved(String name) throws Exception {
        File file = new File(AppConfig.GALLERY_FOLDER_PATH, name);
        // The gallery folder may not exist yet in a fresh test, so its parents are created;
        // createNewFile fails the test if the file was already there.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    @Config(qualifiers = "w360dp-xhdpi")
    public void folderShowsItsPhotosInGridWithCountSubtitle() {
        TestSupport.selectLanguage("English");
        GalleryActivity gallery = openGallery(1, null);
        assertEquals("Mountains", gallery.getSupportActionBar().getTitle().toString());
        assertEquals("3 photos", gallery.getSupportActionBar().getSubtitle().toString());
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        // 360dp of screen over items of 120dp.
        assertEquals(3, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Snowy Peak", "Green Valley", "Rocky Ridge"), rows(gallery));
        // A folder gallery hides the shuffle button.
        assertEquals(View.GONE, gallery.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void urduSubtitleCountsPhotos() {
        GalleryActivity gallery = openGallery(2, null);
        assertEquals("دریا", gallery.getSupportActionBar().getTitle().toString());
        assertEquals("فوٹو کی تعداد: 2", gallery.getSupportActionBar().getSubtitle().toString());
        assertEquals(Arrays.asList("پرسکون دریا", "آبشار"), rows(gallery));
    }

    @Test
    public void photoStateComesFromGalleryFolderUnlessDownloading() throws Exception {
        GalleryActivity gallery = openGallery(1, null);
        // The label depends on a file for that exact pair of numbers: image 3 in language 1 stays
        // unavailable after image 3 in language 2 is saved.
        assertEquals("photo_not_available", gallery.getPhotoLabel(3, 2));
        assertTrue(new File(CacheHelper.getPhotoPath(3, 2)).createNewFile());
        assertEquals("photo_available", gallery.getPhotoLabel(3, 2));
        assertEquals("photo_not_available", gallery.getPhotoLabel(3, 1));

        // A download still running wins over the saved file; an ended one forgets its id.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://www.gallery-app.example/images/photo_3.png"));
        // A real enqueue gives an id the download manager knows, so status lookups find this
        // request.
        long downloadId = ((DownloadManager) gallery.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(gallery);
        // The id is stored under the photo's file name, the key the gallery looks up.
        preferences.edit().putLong(CacheHelper.buildPhotoName(3, 2), downloadId).commit();
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        assertEquals("photo_downloading", gallery.getPhotoLabel(3, 2));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Once the download succeeds, the label falls back to the saved file and the stored id is
        // removed.
        assertEquals("photo_available", gallery.getPhotoLabel(3, 2));
        assertFalse(preferences.contains(CacheHelper.buildPhotoName(3, 2)));
    }

    @Test
    public void recentListsNewestFirstAndShuffleDrawsAgain() {
        TestSupport.selectLanguage("English");
        // Folder id -1 with a type name opens a drawer view instead of a folder.
        GalleryActivity recent = openGallery(-1, "Recent");
        assertEquals("Recent", recent.getSupportActionBar().getTitle().toString());
        // Only the first three rows are checked, newest first.
        assertEquals(Arrays.asList("Sparrow", "Parrot", "Market"), rows(recent).subList(0, 3));
        assertEquals(View.GONE, recent.findViewById(R.id.fab).getVisibility());

        GalleryActivity shuffle = openGallery(-1, "Shuffle");
        assertEquals("Shuffle", shuffle.getSupportActionBar().getTitle().toString());
        View fab = shuffle.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        RecyclerView list = shuffle.findViewById(R.id.recyclerView);
        RecyclerView.Adapter first = list.getAdapter();
        fab.performClick();
        // The shuffle button installs a new adapter instead of changing the old one, and the newly
        // drawn rows still include Sparrow.
        assertNotSame(first, list.getAdapter());
        assertTrue(rows(shuffle).contains("Sparrow"));
    }

    @Test
    public void myGalleryListsSavedPhotosOfSelectedLanguage() throws Exception {
        TestSupport.selectLanguage("English");
        // File names have the form Photo_<language>_<image>.png. Only Photo_1_3 names English and
        // a known image, so it alone is listed, as Rocky Ridge.
        saved("Photo_1_3.png");
        File urdu = saved("Photo_2_4.png");
        File unknownImage = saved("Photo_1_99.png");
        File badLanguage = saved("Photo_x_5.png");
        File badNumber = saved("Photo_1_y.png");
        File otherShape = saved("holiday.png");
        File twoDots = saved("Photo.1_6.png");

        GalleryActivity gallery = openGallery(-1, "My Gallery");
        assertEquals("My Gallery", gallery.getSupportActionBar().getTitle().toString());
        assertEquals("1 photo", gallery.getSupportActionBar().getSubtitle().toString());
        assertEquals(Arrays.asList("Rocky Ridge"), rows(gallery));
        assertTrue(urdu.exists() && otherShape.exists() && twoDots.exists());
        // Names whose numbers do not parse, or that name no known image, are deleted. Files for
        // other languages and names of another shape stay on disk.
        assertFalse(unknownImage.exists() || badLanguage.exists() || badNumber.exists());
    }
}
