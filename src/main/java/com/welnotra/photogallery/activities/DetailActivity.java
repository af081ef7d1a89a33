/*
 * Shows the photos of a gallery or search in a swipeable pager that starts at the chosen photo,
 * and serves as the callback for each page's buttons. A running download is tracked by its id,
 * stored in the default SharedPreferences under the photo's file name; isDownloading checks that
 * id and clears it once the download has ended. Any download, cancel or delete sets photosChanged,
 * which onBackPressed reports to the caller as RESULT_OK. onCreate sets up the preferences,
 * DownloadHelper and DatabaseAdapter before the pager creates pages that call back into them.
 */
package com.welnotra.photogallery.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.adapter.PhotoPagerAdapter;
import com.welnotra.photogallery.callback.PhotoAdapterCallback;
import com.welnotra.photogallery.components.ActivityLauncher;
import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.components.DownloadHelper;
import com.welnotra.photogallery.components.ViewPagerFixed;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.GalleryState;
import com.welnotra.photogallery.model.PhotoModel;

import java.util.ArrayList;

/**
 * Pages through the photos of a gallery or a search, opened at the selected one. Each page offers
 * download, cancel or delete of the saved copy and sharing of the photo.
 */
public class DetailActivity extends AppCompatActivity implements PhotoAdapterCallback {

    /**
     * Holds the download ids, keyed by photo file name.
     */
    private SharedPreferences preferences;
    /**
     * Passed with each photo number to CacheHelper to build file names and paths, and also to the
     * pager adapter and ImageActivity.
     */
    private int languageNo;
    /**
     * Set by any download, cancel or delete; read on back press.
     */
    private boolean photosChanged;

    /**
     * A download id is stored under the photo's file name while it runs; an ended download drops
     * its id.
     */
    private boolean isDownloading(String fileName) {
        // -1 means no id is stored.
        long downloadId = preferences.getLong(fileName, -1);
        if (downloadId < 0) {
            return false;
        }
        String status = DownloadHelper.getDownloadStatus(downloadId);
        boolean downloading = status.equals("status_paused") || status.equals("status_pending")
                || status.equals("status_running");
        if (!downloading) {
            // commit writes synchronously, so the next read already finds no id.
            preferences.edit().remove(fileName).commit();
        }
        return downloading;
    }

    @Override
    public String getPhotoTitle(int photoNo) {
        // A running download takes precedence; otherwise CacheHelper's state is returned as it is.
        if (isDownloading(CacheHelper.buildPhotoName(photoNo, languageNo))) {
            return "photo_downloading";
        }
        return CacheHelper.getPhotoState(photoNo, languageNo);
    }

    /**
     * The download control: Download queues the photo into the gallery folder, Cancel removes the
     * queued download and Delete removes the saved file. The label and icon then show the new
     * state.
     */
    @Override
    public void bindPhotoViews(PhotoModel photo, TextView label, ImageView icon) {
        int photoNo = photo.getNumber();
        String fileName = CacheHelper.buildPhotoName(photoNo, languageNo);
        // Acts on the current state: a download in progress is cancelled, an available photo is
        // deleted, and anything else starts a new download.
        String state = getPhotoTitle(photoNo);

        if (state.equals("photo_downloading")) {
            // Cancels through the stored id, then removes the key so the photo no longer reads as
            // downloading.
            DownloadHelper.cancelDownload(preferences.getLong(fileName, -1));
            preferences.edit().remove(fileName).commit();
        } else if (state.equals("photo_available")) {
            CacheHelper.deleteRecursive(CacheHelper.getPhotoPath(photoNo, languageNo));
        } else {
            long downloadId = DownloadHelper.enqueueDownload(photo.getTitle(),
                    CacheHelper.getPhotoPath(photoNo, languageNo), photo.getImageUrl());
            // Stores the new id so that getPhotoTitle reports the photo as downloading while its
            // status is paused, pending or running.
            preferences.edit().putLong(fileName, downloadId).commit();
        }
        photosChanged = true;

        // Reads the state again after the change, so a download that has already ended shows its
        // real outcome instead of Cancel.
        state = getPhotoTitle(photoNo);
        if (state.equals("photo_downloading")) {
            label.setText("Cancel");
            icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_clear_black_48dp));
        } else if (state.equals("photo_available")) {
            label.setText("Delete");
            icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_delete_black_48dp));
        } else {
            label.setText("Download");
            icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_file_download_black_48dp));
        }
    }

    @Override
    public void onPhotoClick(View view, PhotoModel photo) {
        // Opens the photo in ImageActivity, passing the language number and the photo itself.
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putExtra("arg_language_no", languageNo);
        intent.putExtra("arg_photo_model", photo);
        ActivityLauncher.launch(this, intent, 0, view);
    }

    @Override
    public void onPhotoLongClick(PhotoModel photo) {
        // Shares the title and image URL as plain text on two lines through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, photo.getTitle() + "\n" + photo.getImageUrl());
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() ends the activity, so the caller receives
        // it.
        setResult(photosChanged ? RESULT_OK : RESULT_CANCELED, new Intent());
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        DownloadHelper.init(this);
        if (!DatabaseAdapter.isInitialized()) {
            DatabaseAdapter.init(this);
        }
        photosChanged = false;

        GalleryState detailModel = (GalleryState) getIntent().getSerializableExtra("arg_detail_model");
        languageNo = DatabaseAdapter.getLanguage(DatabaseAdapter.getSettings().getLanguageId()).getItemCount();
        setTitle(detailModel.getQuery());

        ArrayList<PhotoModel> photos = detailModel.getPhotos();
        int selected = 0;
        // Finds the selected photo by id; if none matches, the pager opens at the first page.
        for (int index = 0; index < photos.size(); index++) {
            if (photos.get(index).getId() == detailModel.getSelectedPhoto().getId()) {
                selected = index;
                break;
            }
        }
        ViewPagerFixed viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), languageNo, photos));
        viewPager.setCurrentItem(selected);

        // Only adds the keep-screen-on flag; it is never cleared here.
        if (DatabaseAdapter.getSettings().getKeepAwake().equals("awake_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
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
