/*
 * Shows one photo full screen with pinch zoom, taking the photo model and language number from the
 * launching intent's extras. A photo already cached on the device is loaded from storage with a
 * placeholder. Otherwise the image is fetched from its URL and cached, with the progress bar shown
 * during loading.
 */
package com.welnotra.photogallery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.components.ImageLoaderHelper;
import com.welnotra.photogallery.model.PhotoModel;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows a photo at full size in a full-screen window
 */
public class ImageActivity extends AppCompatActivity {

    private static final String TAG = ImageActivity.class.getSimpleName();

    private int languageNo;
    /**
     * Decides whether back navigation reports RESULT_OK or RESULT_CANCELED to the caller.
     */
    private boolean resultChanged;

    private PhotoModel photo;

    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Attached to the image view in onCreate and passed to each load call, which gives the image
     * zoom and pan.
     */
    private PhotoViewAttacher attacher;

    private void loadImage() {

        int imageNo = photo.getNumber();

        String photoState = CacheHelper.getPhotoState(imageNo, languageNo);

        // Any state other than "photo_available" is treated as not cached, so the photo is
        // downloaded from its URL.
        if (photoState.equals("photo_available")) {

            ImageLoaderHelper.loadPhotoWithPlaceholder(this, imageView, progressBar, imageNo, languageNo, R.drawable.thumbnail, attacher);

        } else {
            String url = photo.getImageUrl();
            ImageLoaderHelper.loadPhotoAndCache(this, imageView, progressBar, imageNo, languageNo, attacher, url, false);
        }
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();

        if (resultChanged) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }

        // The result is set before super.onBackPressed finishes the activity.
        super.onBackPressed();

        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image);
        imageView = (ImageView) findViewById(R.id.imageViewFullImage);
        attacher = new PhotoViewAttacher(imageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBarFullImage);

        resultChanged = false;

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Both extras must be read before loadImage, which uses the photo number and language
        // number to find the cached file.
        languageNo = bundle.getInt("arg_language_no");
        photo = (PhotoModel) bundle.getSerializable("arg_photo_model");

        loadImage();

    }
}
