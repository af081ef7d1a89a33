/*
 * Shows the splash layout while a worker thread checks the database row counts against
 * SettingsDefaults, then either opens MainActivity or rebuilds the tables. On a mismatch it clears
 * every table and inserts one settings row, taken from AppConfig.remoteSettingsData or from the
 * defaults. When remote sync is on, it also deletes the thumbnail and gallery folders. The counts
 * are then read again and must equal the expected values exactly; otherwise, as on any exception,
 * a toast is shown and the activity finishes. The thread reaches the rest of the app only through
 * AppConfig's static fields and the static DatabaseAdapter, which run() initialises before any
 * count.
 */
package com.welnotra.photogallery.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.components.ActivityLauncher;
import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.PhotoInfo;
import com.welnotra.photogallery.settings.AppConfig;
import com.welnotra.photogallery.settings.SettingsDefaults;

import java.io.File;
import java.util.StringTokenizer;

public class SplashScreenActivity extends AppCompatActivity {
    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Banner view found in onCreate and handed to ActivityLauncher when the main screen opens.
     */
    private FrameLayout   bannerContainer;

    /**
     * Does nothing, so the Back key cannot close the splash while the worker thread is still
     * checking the database.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Set before the database check starts, so it stays true even when the check later fails
        // and the activity exits.
        AppConfig.appReady = true;
        bannerContainer    = findViewById(R.id.frameLayout);
        // Returns at once; the check and the navigation both happen on the worker thread.
        initDatabase();
    }

    // Verify the stored row counts; if they do not match, clear the tables and store the settings again
    private void initDatabase() {
        new Thread() {
            public void run() {
                // Expected counts are read once and reused for both the lenient and the strict
                // check below.
                int settings_count_exp,languages_count_exp,categories_count_exp,folders_count_exp,images_count_exp,titles_count_exp,favorite_count_exp;
                try {
                    // Must run before any count or delete call; an exception here lands in the
                    // catch and ends with Error:2.
                    DatabaseAdapter.init(getApplicationContext());
                    settings_count_exp    = SettingsDefaults.getExpectedSettingsCount();
                    languages_count_exp   = SettingsDefaults.getExpectedLanguageCount();
                    categories_count_exp  = SettingsDefaults.getExpectedCategoryCount();
                    folders_count_exp     = SettingsDefaults.getExpectedFolderCount();
                    images_count_exp      = SettingsDefaults.getExpectedImageCount();
                    titles_count_exp      = SettingsDefaults.getExpectedTitleCount();
                    favorite_count_exp    = SettingsDefaults.getExpectedFavoriteCount();

                    int settings_count    = DatabaseAdapter.countSettings();
                    int languages_count   = DatabaseAdapter.countLanguages();
                    int categories_count  = DatabaseAdapter.countCategories();
                    int folders_count     = DatabaseAdapter.countFolderRows();
                    int images_count      = DatabaseAdapter.countAllImages();
                    int titles_count      = DatabaseAdapter.countTitles();
                    int favorite_count    = DatabaseAdapter.countFavorites();

                    // First pass is lenient: settings must match exactly, the others need only
                    // reach their minimum. With the values SettingsDefaults returns now (1, then 0
                    // six times), one settings row and non-negative other counts pass, and the
                    // splash waits 3 s before opening the main screen.
                    if (settings_count  == settings_count_exp &&
                            languages_count >= languages_count_exp &&
                            categories_count >= categories_count_exp &&
                            folders_count >= folders_count_exp &&
                            images_count >= images_count_exp &&
                            titles_count >= titles_count_exp &&
                            favorite_count >= favorite_count_exp) {
                        sleep(3000);
                        openMainActivity();
                    } else {
                        // Every table is cleared before the settings row is written again, so the
                        // strict recheck can expect exactly the default counts.
                        DatabaseAdapter.deleteSettings();
                        DatabaseAdapter.deleteLanguages();
                        DatabaseAdapter.deleteCategories();
                        DatabaseAdapter.deleteFolders();
                        DatabaseAdapter.deleteImages();
                        DatabaseAdapter.deleteTitles();
                        DatabaseAdapter.deleteFavorites();
                        sleep(1000);
                        // Status 1 keeps the remote fields but forces language 0 and a fixed path.
                        // Status 2 or 3 also take the language and path from the data. Any other
                        // status, null data or a wrong field count falls back to the defaults.
                        if (AppConfig.remoteSyncEnabled) {
                            if (AppConfig.remoteStatus == 1) {
                                if (AppConfig.remoteSettingsData!= null) {
                                    // StringTokenizer drops empty fields, so "1,,x" yields two
                                    // tokens. An empty field, or a comma inside a value, moves the
                                    // count away from 7 and falls back to the defaults; "1,By
                                    // name: A to Z,awake_yes,version_lite,auto_update_yes,0,path"
                                    // gives 7.
                                    StringTokenizer tokens = new StringTokenizer(AppConfig.remoteSettingsData,",");
                                    if(tokens.countTokens()==7) {
                                        // A non-numeric first field throws NumberFormatException,
                                        // which skips the defaults and ends in the catch with
                                        // Error:2.
                                        int       id               = Integer.parseInt(tokens.nextToken());
                                        String    title            = tokens.nextToken();
                                        String    awake            = tokens.nextToken();
                                        String    version          = tokens.nextToken();
                                        String    auto_update      = tokens.nextToken();
                                        Integer   language_id      = Integer.parseInt(tokens.nextToken());
                                        String    files_path       = tokens.nextToken();
                                        PhotoInfo photoInfo        = new PhotoInfo();
                                        photoInfo.setId(id);
                                        // The second field is stored as the sorting choice, the
                                        // same slot that holds "By name: A to Z" in the defaults.
                                        photoInfo.setSorting(title);
                                        photoInfo.setKeepAwake(awake);
                                        photoInfo.setVersion(version);
                                        photoInfo.setAutoUpdate(auto_update);
                                        // The sixth field is still parsed above, so it must be
                                        // numeric even though the language is stored as 0 here.
                                        photoInfo.setLanguageId(0);
                                        photoInfo.setPath("https://www.photo-apps.example/mobile-apps/gallery.php");
                                        DatabaseAdapter.insertSettings(photoInfo);
                                    } else {
                                        SettingsDefaults.insertDefaultSettings();
                                    }
                                }
                                else {
                                    SettingsDefaults.insertDefaultSettings();
                                }
                            }

                            else if (AppConfig.remoteStatus == 2 || AppConfig.remoteStatus == 3) {
                                if (AppConfig.remoteSettingsData!= null) {
                                    StringTokenizer tokens = new StringTokenizer(AppConfig.remoteSettingsData,",");
                                    if(tokens.countTokens()==7) {
                                        // Same seven-field layout as status 1, but every field,
                                        // including the numeric language id and the path, is
                                        // stored as sent.
                                        int    id               = Integer.parseInt(tokens.nextToken());
                                        String    title            = tokens.nextToken();
                                        String    awake            = tokens.nextToken();
                                        String    version          = tokens.nextToken();
                                        String    auto_update      = tokens.nextToken();
                                        int    language_id      = Integer.parseInt(tokens.nextToken());
                                        String files_path = tokens.nextToken();
                                        PhotoInfo photoInfo = new PhotoInfo();
                                        photoInfo.setId(id);
                                        photoInfo.setSorting(title);
                                        photoInfo.setKeepAwake(awake);
                                        photoInfo.setVersion(version);
                                        photoInfo.setAutoUpdate(auto_update);
                                        photoInfo.setLanguageId(language_id);
                                        photoInfo.setPath(files_path);
                                        DatabaseAdapter.insertSettings(photoInfo);
                                    } else {
                                        SettingsDefaults.insertDefaultSettings();
                                    }
                                } else {
                                    SettingsDefaults.insertDefaultSettings();
                                }
                            }
                            else {
                                // Covers status 0, the initial value in AppConfig, and any status
                                // other than 1, 2 or 3.
                                SettingsDefaults.insertDefaultSettings();
                            }
                            // The caches are removed only when remote sync is on, after the new
                            // settings row is written; getExternalFilesDir returns null when
                            // shared storage is unavailable, hence the check.
                            File external = getExternalFilesDir(null);
                            if (external != null) CacheHelper.deleteRecursive(external.getAbsolutePath() + "/thumbnail");
                            CacheHelper.deleteRecursive(AppConfig.GALLERY_FOLDER_PATH);
                        } else {
                            SettingsDefaults.insertDefaultSettings();
                        }
                        // Pauses before and after the recount; an interrupt during any sleep also
                        // ends in the catch with Error:2.
                        sleep(2000);
                        settings_count    = DatabaseAdapter.countSettings();
                        languages_count   = DatabaseAdapter.countLanguages();
                        categories_count  = DatabaseAdapter.countCategories();
                        folders_count     = DatabaseAdapter.countFolderRows();
                        images_count      = DatabaseAdapter.countAllImages();
                        titles_count      = DatabaseAdapter.countTitles();
                        favorite_count    = DatabaseAdapter.countFavorites();
                        sleep(1000);

                        // Second pass is strict: every count must equal its expected value, so
                        // with the current defaults only one settings row and otherwise empty
                        // tables pass. For example, one leftover image row gives 1 ≠ 0 and
                        // Error:1.
                        if (settings_count  == settings_count_exp &&
                                languages_count == languages_count_exp &&
                                categories_count == categories_count_exp &&
                                folders_count == folders_count_exp &&
                                images_count == images_count_exp &&
                                titles_count == titles_count_exp &&
                                favorite_count == favorite_count_exp) {
                            openMainActivity();
                        } else {
                            showErrorAndExit("Error:1! Database is not available");
                        }
                    }
                } catch (Exception e) {
                    // Parse errors, interrupts and database failures all take this path and end
                    // with the same message and finish().
                    Log.e("SplashScreen", "initDatabase > Exception: " + e.toString());
                    showErrorAndExit("Error:2! Database is not available");
                }
            }
        }.start();
    }

    // Display a toast message and close the activity
    private void showErrorAndExit(String message) {
        // Called from the worker thread; the toast is posted to the UI thread with the application
        // context, so it can still appear after finish() closes the splash.
        showToast(message);
        finish();
    }

    // Open main activity
    private void openMainActivity() {
        // finish() right after launching removes the splash from the back stack, so Back from the
        // main screen does not return here.
        ActivityLauncher.launch(this, new Intent(this, MainActivity.class), 0, bannerContainer);
        finish();
    }

    // Display a toast message
    private void showToast(final String message) {
        // A Toast must be shown from a thread with a Looper; posting to the UI thread lets the
        // worker thread call this method.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
