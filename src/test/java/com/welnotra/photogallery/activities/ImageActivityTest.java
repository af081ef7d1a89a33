/*
 * Opens ImageActivity for photo 1 in English with a chosen image URL, waits until its progress bar
 * is gone, then reads the width of the bitmap shown. The width tells the sources apart: the stub
 * photos are 64 px and the fallback drawable is 160 px. That shows whether the URL, the saved copy
 * or the fallback was used. File URLs keep loading off the network.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.PhotoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The full-size photo: the saved copy when there is one, else the photo's URL. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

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

    /** Shows photo 1 in English with this URL, once its load has ended. */
    private static ImageView show(String url) throws Exception {
        PhotoModel photo = DatabaseAdapter.getImage(1, 1);
        // Only the URL changes, so the same photo can be pointed at a file that is present or
        // absent.
        photo.setImageUrl(url);
        Intent intent = new Intent().putExtra("arg_language_no", 1).putExtra("arg_photo_model", photo);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.progressBarFullImage);
        // Picasso batches its results on a 200 ms delay, so the clock has to move on.
        TestSupport.idleUntil(() -> {
            // Each poll moves the looper clock on by 250 ms, past the 200 ms batch delay, before
            // checking the progress bar.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return progress.getVisibility() == View.GONE;
        }, 10000);
        return activity.findViewById(R.id.imageViewFullImage);
    }

    private static int shownWidth(ImageView image) {
        // Uses the bitmap's own width, not the view's, so the layout size plays no part.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    /** The stubs' photos are 64 px wide; a failed load shows the 160 px thumbnail drawable. */
    @Test
    public void loadsSavedCopyWhenThereIsOneElseTheUrl() throws Exception {
        String missing = new File("stubs/images/missing.png").toURI().toString();
        // A URL to a file that does not exist makes the load fail, leaving the 160 px fallback.
        assertEquals(160, shownWidth(show(missing)));
        assertEquals(64, shownWidth(show(new File("stubs/images/photo_2.png").toURI().toString())));

        // Once a saved copy exists at the photo's path, it is shown even though the URL points at
        // a missing file.
        Files.copy(Paths.get("stubs/images/photo_1.png"), Paths.get(CacheHelper.getPhotoPath(1, 1)));
        assertEquals(64, shownWidth(show(missing)));
    }
}
