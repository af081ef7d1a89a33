/*
 * Checks CacheHelper's readable size formatting and that cache measuring and thumbnail loading
 * still work when getExternalFilesDir returns null. Listing saved photos must also delete
 * everything in the gallery folder except top-level .png files. The last test works on the real
 * AppConfig.GALLERY_FOLDER_PATH rather than a temporary folder.
 */
package com.welnotra.photogallery.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.settings.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Sizes, storage without external files and the sweep of the saved photos' folder. */
@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void formatSizeUsesTheLargestWholeUnit() {
        // The cases show the rule: below 1024 the value stays in Bytes with a thousands separator,
        // 1536 becomes 1.5 KB, and an exact 1024 * 1024 drops the decimal as 1 MB.
        assertEquals("0 Bytes", CacheHelper.formatSize(0));
        assertEquals("1,023 Bytes", CacheHelper.formatSize(1023));
        assertEquals("1.5 KB", CacheHelper.formatSize(1536));
        assertEquals("1 MB", CacheHelper.formatSize(1024 * 1024));
    }

    /** An activity on a device whose shared storage is not mounted. */
    public static class NoStorageActivity extends Activity {
        @Override
        public File getExternalFilesDir(String type) {
            return null;
        }
    }

    @Test
    public void withoutExternalStorageTheCacheIsMeasuredAndThumbnailsShowThePlaceholder() throws Exception {
        // get() without setup() is enough, because only the context's folder methods are used, not
        // views.
        Activity activity = Robolectric.buildActivity(NoStorageActivity.class).get();
        // A 1024-byte file in the internal cache folder must count as exactly 1 KB even though
        // external storage is unavailable.
        Files.write(new File(activity.getCacheDir(), "a.png").toPath(), new byte[1024]);
        assertEquals("1 KB", CacheHelper.getCacheSize(activity));

        ImageView thumbnail = new ImageView(activity);
        // With no external folder, the view must still end up holding a drawable, the launcher
        // icon passed as placeholder.
        ImageLoaderHelper.loadThumbnail(activity, thumbnail, 1, 1, R.mipmap.ic_launcher);
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void listSavedPhotosKeepsOnlyPngFiles() throws Exception {
        File gallery = new File(AppConfig.GALLERY_FOLDER_PATH);
        new File(gallery, "old/nested").mkdirs();
        // The other text file, a partial download ending in .png.part and a png two folders deep
        // are all set up to be filtered out.
        for (String name : new String[]{"Photo_1_2.png", "Photo_3_4.png", "notes.txt", "Photo_5_6.png.part", "old/nested/a.png"}) {
            assertEquals(true, new File(gallery, name).createNewFile());
        }

        List<String> photos = CacheHelper.listSavedPhotos();
        Collections.sort(photos);
        assertEquals(Arrays.asList("Photo_1_2.png", "Photo_3_4.png"), photos);
        // Listing the folder afterwards shows the sweep removed the other files and the old
        // subfolder on disk, not just from the returned list.
        String[] left = gallery.list();
        Arrays.sort(left);
        assertEquals(Arrays.asList("Photo_1_2.png", "Photo_3_4.png"), Arrays.asList(left));
    }
}
