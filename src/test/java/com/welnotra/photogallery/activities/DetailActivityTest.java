/*
 * Drives the detail screen along the path a user takes: the gallery for folder row 1 is opened, a
 * photo row is tapped, and the intent the gallery started is replayed into DetailActivity. setUp
 * gives each test the default catalogue in English, with external storage mounted. The shadow
 * below makes queued downloads report pending, so the download control's Cancel state can be
 * reached. The tests check the current page's controls, the intents they start and the result the
 * activity returns on back.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.components.ViewPagerFixed;
import com.welnotra.photogallery.model.PhotoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** A photo's detail page, opened from its gallery: download, cancel, delete, share and full view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailActivityTest.PendingDownloadManager.class)
public class DetailActivityTest {

    /** As on a device, a queued download is pending (Robolectric's own status is 0). */
    @Implements(DownloadManager.class)
    public static class PendingDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            // The status is set after the parent has stored the request, so status lookups by id
            // see STATUS_PENDING instead of 0.
            shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
            return id;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // Storage is marked mounted before any activity opens, because the tests create and read
        // saved photo files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.sync(TestSupport.defaultCatalogue());
        // English is selected after the sync, because the sync makes the first Urdu language the
        // selected one.
        TestSupport.selectLanguage("English");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    /** Opens the Mountains gallery and taps the photo with this title. */
    private static DetailActivity openDetail(String title) {
        Intent intent = new Intent().putExtra("arg_folder_id", 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        FolderActivityTest.clickRow(gallery.findViewById(R.id.recyclerView), title);
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        // The tap has to use startActivityForResult with request code 1108.
        assertEquals(1108, started.requestCode);
        assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.hasExtra("arg_detail_model"));
        // The detail screen is built from the exact intent the gallery sent, so extras such as the
        // detail model arrive as they would on a device.
        return Robolectric.buildActivity(DetailActivity.class, started.intent).setup().get();
    }

    private static View currentPage(DetailActivity detail) {
        ViewPagerFixed pager = detail.findViewById(R.id.viewPager);
        // Asks the pager's adapter for the item at the current position and takes that fragment's
        // view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void opensAtTappedPhotoAndSharesOrShowsItFull() {
        DetailActivity detail = openDetail("Green Valley");
        assertEquals("Mountains", detail.getTitle().toString());
        // Green Valley is the second photo of Mountains, so index 1 shows the pager opens at the
        // tapped photo rather than the first.
        assertEquals(1, ((ViewPagerFixed) detail.findViewById(R.id.viewPager)).getCurrentItem());
        View page = currentPage(detail);
        assertEquals("Download", ((TextView) page.findViewById(R.id.textViewDetailDownload)).getText().toString());

        page.findViewById(R.id.viewClickDetailShare).performClick();
        // Sharing goes through a chooser. The share intent itself is its EXTRA_INTENT, whose
        // EXTRA_TEXT holds the title and the image URL on separate lines.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Green Valley\nhttps://www.gallery-app.example/images/photo_2.png",
                share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.touchImageViewImageDetail).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
        // Language number 1 is English, the language selected in setUp.
        assertEquals(1, full.getIntExtra("arg_language_no", 0));
        assertEquals("Green Valley", ((PhotoModel) full.getSerializableExtra("arg_photo_model")).getTitle());

        // Nothing was changed on this screen, so back returns RESULT_CANCELED.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void downloadControlDeletesQueuesAndCancels() throws Exception {
        // A saved file for image 2 in language 1 makes the page start as Delete.
        File file = new File(CacheHelper.getPhotoPath(2, 1));
        assertTrue(file.createNewFile());
        DetailActivity detail = openDetail("Green Valley");
        View page = currentPage(detail);
        View control = page.findViewById(R.id.viewClickDetailDownload);
        TextView label = page.findViewById(R.id.textViewDetailDownload);
        assertEquals("Delete", label.getText().toString());

        // Delete removes the file, and the label goes back to Download.
        control.performClick();
        assertFalse(file.exists());
        assertEquals("Download", label.getText().toString());

        // With no file present, the tap queues a download. The shadow reports it as pending, so
        // the label turns to Cancel.
        control.performClick();
        assertEquals("Cancel", label.getText().toString());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download id is kept in default shared preferences under the photo's file name; -1
        // means no entry.
        long downloadId = PreferenceManager.getDefaultSharedPreferences(detail).getLong(CacheHelper.buildPhotoName(2, 1), -1);
        DownloadManager.Request request = downloads.getRequest(downloadId);
        assertEquals(Uri.parse("https://www.gallery-app.example/images/photo_2.png"), shadowOf(request).getUri());
        // The destination is the same path the Delete tap just removed, so a finished download
        // lands where the saved-file check looks.
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());

        // Cancel removes the request from the download manager, leaving none.
        control.performClick();
        assertEquals("Download", label.getText().toString());
        assertEquals(0, downloads.getRequestCount());

        detail.onBackPressed();
        // The saved photo changed during this visit, so back returns RESULT_OK, unlike the sharing
        // test.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
