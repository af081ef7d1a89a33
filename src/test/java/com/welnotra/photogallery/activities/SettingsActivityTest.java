/*
 * Robolectric tests for SettingsActivity's rows, addressed by position: 0 keep awake, 1 auto
 * update, 2 language, 3 clear cache, 4 cache size, 5 display settings, plus the rate menu item. A
 * switch row writes its new value to DatabaseAdapter's settings at the tap. On back the activity
 * returns RESULT_OK after a keep-awake or language change, but RESULT_CANCELED when only auto
 * update changed. clickRow is the one way the tests tap a row, and it runs the main looper so
 * dialogs and messages exist before the asserts.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.database.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The settings screen: its two switches and four actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshAppWithoutAutoUpdate();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    private static SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the row at this position and returns its box. */
    private static CheckBox clickRow(SettingsActivity settings, int position) {
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // Called only so the list's rows exist as children before getChildAt; the texts it returns
        // are dropped.
        TestSupport.rowTexts(list);
        View row = list.getChildAt(position);
        row.findViewById(R.id.viewClickItem).performClick();
        // Runs the work posted by the click, so the box state, dialog or snackbar is in place when
        // the method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return row.findViewById(R.id.checkBoxSettingItem);
    }

    private static List<String> screenTexts(SettingsActivity settings) {
        return TestSupport.texts(settings.findViewById(R.id.main_content));
    }

    @Test
    public void switchRowsFlipTheirBoxAndStoredValue() {
        SettingsActivity autoUpdate = start();
        // The fresh app starts with auto update off, so one tap turns it on and stores
        // auto_update_yes.
        CheckBox box = clickRow(autoUpdate, 1);
        assertTrue(box.isChecked());
        assertEquals("auto_update_yes", DatabaseAdapter.getSettings().getAutoUpdate());
        autoUpdate.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(autoUpdate).getResultCode());

        SettingsActivity keepAwake = start();
        box = clickRow(keepAwake, 0);
        // Keep awake starts on, so the tap turns it off, stores awake_no and clears
        // FLAG_KEEP_SCREEN_ON from the window.
        assertFalse(box.isChecked());
        assertEquals("awake_no", DatabaseAdapter.getSettings().getKeepAwake());
        assertEquals(0, keepAwake.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        keepAwake.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(keepAwake).getResultCode());
    }

    @Test
    public void setLanguageStoresTheChoiceAndReturnsOk() throws Exception {
        TestSupport.sync(TestSupport.defaultCatalogue());
        SettingsActivity settings = start();
        // After a sync, the stored language is Urdu, which the dialog's checked item confirms
        // below.
        int urdu = DatabaseAdapter.getSettings().getLanguageId();
        // Set without a tap keeps the pre-selected language.
        clickRow(settings, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(urdu, DatabaseAdapter.getSettings().getLanguageId());

        clickRow(settings, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        assertEquals("Urdu", languages.getItemAtPosition(languages.getCheckedItemPosition()));
        // Position 0 in the dialog's list is English, so this tap followed by Set stores English's
        // id.
        languages.performItemClick(languages.getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(DatabaseAdapter.getLanguageIdByTitle("English"), DatabaseAdapter.getSettings().getLanguageId());
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void setLanguageWithoutLanguagesAsksForAnUpdate() {
        SettingsActivity settings = start();
        clickRow(settings, 2);
        // With no languages stored, no dialog opens and only the ask-to-update message shows.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(screenTexts(settings).contains("Data is not synced with server yet, please update it first!"));
    }

    @Test
    public void cacheRowsMeasureAndClearTheCacheFolders() throws Exception {
        SettingsActivity settings = start();
        File cached = new File(settings.getCacheDir(), "thumb.png");
        File external = new File(settings.getExternalFilesDir(null), "thumbnail/1_1.thm");
        external.getParentFile().mkdirs();
        // 1024 bytes in the cache dir plus 2048 in the thumbnail folder of the external files dir
        // give 3072 bytes, which shows as "Size: 3 KB", so the size counts both folders.
        Files.write(cached.toPath(), new byte[1024]);
        Files.write(external.toPath(), new byte[2048]);

        clickRow(settings, 4);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Size: 3 KB", message.getText().toString());

        // Clearing deletes the files in both folders, and the size then shows in bytes as "Size: 0
        // Bytes".
        clickRow(settings, 3);
        assertFalse(cached.exists());
        assertFalse(external.exists());
        assertTrue(screenTexts(settings).contains("Cleared Successfully!"));
        clickRow(settings, 4);
        message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Size: 0 Bytes", message.getText().toString());
    }

    @Test
    public void displaySettingsRowOpensTheSystemScreen() {
        SettingsActivity settings = start();
        clickRow(settings, 5);
        // The last row hands off to the system display settings screen.
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void menuRateOpensTheMarketWhenThePlayStoreIsInstalled() {
        SettingsActivity settings = start();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(settings.getPackageManager()).installPackage(store);
        // With the store package installed, review opens the market URI, the same as on the main
        // screen.
        shadowOf(settings).clickMenuItem(R.id.action_review);
        assertEquals("market://details?id=com.welnotra.photogallery",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
