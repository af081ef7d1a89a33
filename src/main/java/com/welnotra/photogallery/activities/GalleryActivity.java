/*
 * Shows a grid of photos for one of four sources chosen by the launching intent: recent images, a
 * random set, photos already saved on the device, or the images of a folder. refreshGallery picks
 * the source, sets the toolbar title and photo count, and installs either a staggered grid adapter
 * or a one-row placeholder when nothing is found. The grid adapter calls back into getPhotoLabel
 * and onPhotoItemClick. A click opens the detail screen for a result, and a successful result
 * reloads the grid and is passed back to this screen's own caller on back navigation.
 */
package com.welnotra.photogallery.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.adapter.FolderAdapter;
import com.welnotra.photogallery.adapter.NoConnectionAdapter;
import com.welnotra.photogallery.callback.FolderClickListener;
import com.welnotra.photogallery.callback.PhotoPositionCallback;
import com.welnotra.photogallery.components.ActivityLauncher;
import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.components.DownloadHelper;
import com.welnotra.photogallery.components.ImageLoaderHelper;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.GalleryState;
import com.welnotra.photogallery.model.Language;
import com.welnotra.photogallery.model.PhotoModel;
import com.welnotra.photogallery.model.Title;
import com.welnotra.photogallery.settings.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class GalleryActivity extends AppCompatActivity implements PhotoPositionCallback, FolderClickListener {

    private static final String TAG = GalleryActivity.class.getSimpleName();

    /**
     * Current list shown by the grid; refreshGallery replaces it, and openDetail hands the same
     * list to the detail screen.
     */
    private ArrayList<PhotoModel> photos;
    private String galleryType;
    private SharedPreferences preferences;
    private CoordinatorLayout contentLayout;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private ActionBar actionBar;
    /**
     * Read from the "arg_folder_id" extra, defaulting to 0; used only when the gallery type
     * matches none of the three named types.
     */
    private int folderId;
    private Title gallery;

    /**
     * Set once the detail screen reports RESULT_OK, so onBackPressed can report RESULT_OK to this
     * screen's caller.
     */
    private boolean photosChanged;

    /**
     * Builds models from saved file names of the form a_b_c.ext, for example "x_2_15.jpg", which
     * gives language field 2 and image number 15. Names without exactly two dot tokens or three
     * underscore tokens are skipped. A file is kept only when its language field equals the item
     * count of the current language and the database has an image with a positive id. Otherwise
     * that cached photo is deleted.
     */
    private ArrayList<PhotoModel> loadDownloadedPhotos(int languageNo) {

        ArrayList<PhotoModel> photos = new ArrayList<>();

        ArrayList<String> list = CacheHelper.listSavedPhotos();

        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i);

            StringTokenizer st = new StringTokenizer(name, ".");
            if (st.countTokens() == 2) {

                String baseName = st.nextToken();
                st.nextToken();

                StringTokenizer st2 = new StringTokenizer(baseName, "_");
                if (st2.countTokens() == 3) {

                    try {
                        // Runs inside the try, so a failure here is caught along with bad numbers;
                        // it is looked up again for every file.
                        int appLan = DatabaseAdapter.getLanguage(languageNo).getItemCount();

                        st2.nextToken();
                        int lan = Integer.parseInt(st2.nextToken());
                        int imageNo = Integer.parseInt(st2.nextToken());

                        if (lan == appLan) {
                            PhotoModel model = DatabaseAdapter.getImage(imageNo, lan);
                            if (model.getId() > 0) {
                                photos.add(model);
                            } else {
                                CacheHelper.deleteRecursive(CacheHelper.getPhotoPath(imageNo, lan));
                            }
                        }

                    } catch (NumberFormatException nfe) {
                        // delete file which has invalid name
                        CacheHelper.deleteRecursive(new String(new File(AppConfig.GALLERY_FOLDER_PATH) + "/" + name));
                    }
                }
            }
        }

        return photos;
    }

    private void refreshGallery() {

        // Empties the list object handed to the previous adapter before the field is pointed at a
        // new list below.
        photos.clear();

        int languageNo = DatabaseAdapter.getSettings().getLanguageId();
        Category language = DatabaseAdapter.getLanguage(languageNo);

        // TextUtils.equals accepts null, so a missing "arg_type_gallery" extra falls through to
        // the folder branch.
        if (TextUtils.equals(galleryType, "Recent")) {
            gallery = new Title(0, 0, languageNo, "Recent", "", "");
            photos = DatabaseAdapter.getLatestImages(languageNo);
            fab.setVisibility(View.GONE);
        } else if (TextUtils.equals(galleryType, "Shuffle")) {
            gallery = new Title(0, 0, languageNo, "Shuffle", "", "");
            photos = DatabaseAdapter.getRandomImages(100, languageNo);
            // Only the shuffle view shows the button; clicking it calls this method again, which
            // draws another 100 random images.
            fab.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(galleryType, "My Gallery")) {
            gallery = new Title(0, 0, languageNo, "My Gallery", "", "");
            photos = loadDownloadedPhotos(languageNo);
            fab.setVisibility(View.GONE);
        } else {
            gallery = DatabaseAdapter.getTitle(folderId, languageNo, "type_folder");
            photos = DatabaseAdapter.getImagesByFolder(folderId, languageNo);
            fab.setVisibility(View.GONE);
        }

        String title = gallery.getName();

        if (actionBar != null) {

            int total = photos.size();
            String subTitle;

            // An English language gets "1 photo", "3 photos" or "0 photo", since the "s" is added
            // only when the count is above 1. Other languages get a fixed label followed by the
            // count.
            if (TextUtils.equals(language.getDescription(), "en")) {
                subTitle = total + " photo";
                if (total > 1) {
                    subTitle += "s";
                }
            } else {
                subTitle = "فوٹو کی تعداد: " + total;
            }

            actionBar.setTitle(title);
            actionBar.setSubtitle(subTitle);
        } else {
            setTitle(title);
        }

        // An empty result still needs an adapter, so a single "Contains no data!" row in a
        // vertical list replaces the grid.
        if (photos.isEmpty()) {

            // if no content is found
            ArrayList<Language> contains = new ArrayList<>();
            Language noLan = new Language(1, "Contains no data!", "", R.drawable.ic_android_blue);
            contains.add(noLan);

            NoConnectionAdapter noConAdapter = new NoConnectionAdapter(this, this, contains);
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(noConAdapter);

        } else {
            FolderAdapter folderAdapter = new FolderAdapter(this, this, language, photos);

            // Column count comes from the helper for this activity, so the grid width can vary
            // from screen to screen.
            int columnCount = ImageLoaderHelper.calculateColumnCount(GalleryActivity.this);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(folderAdapter);
        }

    }

    /**
     * An active download takes priority over the cached file state, so a partly downloaded photo
     * reports "photo_downloading" rather than its file state.
     */
    private String resolvePhotoStatus(final int imageNo, final int languageNo) {

        String status;

        String fileName = CacheHelper.buildPhotoName(imageNo, languageNo);

        if (isDownloading(fileName)) {
            status = "photo_downloading";
        } else {
            status = CacheHelper.getPhotoState(imageNo, languageNo);
        }

        return status;
    }

    private void updateKeepScreenOn() {
        // The stored setting must be exactly "awake_yes" to keep the screen on; any other value
        // clears the flag.
        if (DatabaseAdapter.getSettings().getKeepAwake().equals("awake_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Packs the gallery name as the query, page 1, the clicked photo and the whole current list
     * into a serializable state. It launches the detail screen with request code 1108, the code
     * that onActivityResult checks.
     */
    private void openDetail(View view, PhotoModel model, int index) {

        GalleryState detailModel = new GalleryState();

        String description = gallery.getName();
        detailModel.setCurrentPage(1);
        detailModel.setQuery(description);
        detailModel.setSelectedPhoto(model);
        detailModel.setPhotos(photos);

        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_detail_model", detailModel);

        // Launch detail activity
        Intent intent = new Intent(GalleryActivity.this, DetailActivity.class);
        intent.putExtras(bundle);
        ActivityLauncher.launch(this, intent, 1108, view);
    }

    private void showSnackbar(String text) {
        Snackbar.make(contentLayout, text, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public String getPhotoLabel(int imageNo, int languageNo) {
        return resolvePhotoStatus(imageNo, languageNo);
    }

    @Override
    public void onFolderClick(View view, Language language) {
        showSnackbar(language.getName());
    }

    @Override
    public void onPhotoItemClick(View view, PhotoModel model, int index) {
        openDetail(view, model, index);

    }

    /**
     * Preferences map a photo file name to its download id, with -1 meaning no download was
     * recorded. Paused, pending and running count as downloading. Empty, failed, successful or any
     * other status counts as not downloading, and its entry is removed with a synchronous commit,
     * so later checks skip the status lookup.
     */
    public boolean isDownloading(String fileName) {

        boolean isDownloading = false;

        long downloadId = preferences.getLong(fileName, -1);

        if (downloadId > -1) {
            String status = DownloadHelper.getDownloadStatus(downloadId);

            if (status.equals("status_empty")
                    || status.equals("status_failed")
                    || status.equals("status_successful")) {
                isDownloading = false;
            } else if (status.equals("status_paused")
                    || status.equals("status_pending")
                    || status.equals("status_running")) {
                isDownloading = true;
            }

            if (!isDownloading) {
                preferences.edit().remove(fileName).commit();
            }

        }

        return isDownloading;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1108:
                // Only a successful return from the detail screen reloads the list, because the
                // user may have changed photos there.
                if (resultCode == RESULT_OK) {
                    refreshGallery();
                    photosChanged = true;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();

        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        if (photosChanged)
            setResult(RESULT_OK, intent);
        else
            setResult(RESULT_CANCELED, intent);

        super.onBackPressed();

        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views, preferences and database must be ready before refreshGallery runs. It sets
        // the button's visibility, clears photos, and reads settings and images from the database.
        setContentView(R.layout.activity_list_fab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_shuffle_white_48dp);
        fab.setImageDrawable(drawable);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshGallery();
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        DownloadHelper.init(this);

        // Initializes the database adapter only if it is not ready yet, so an existing instance is
        // kept.
        if(!DatabaseAdapter.isInitialized()){
            DatabaseAdapter.init(this);
        }

        photosChanged = false;
        photos = new ArrayList<>();

        Intent intent = getIntent();
        folderId = intent.getIntExtra("arg_folder_id", 0);
        galleryType = intent.getStringExtra("arg_type_gallery");

        refreshGallery();

        updateKeepScreenOn();
    }

    /**
     * Returns true without inflating any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consume;

        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed so it returns the same result as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
            consume = true;
        } else {
            consume = super.onOptionsItemSelected(item);
        }

        return consume;
    }
}
