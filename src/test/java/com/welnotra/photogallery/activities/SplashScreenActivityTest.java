/*
 * Tests SplashScreenActivity's start: it opens or upgrades the database, keeps exactly one
 * settings row, then starts MainActivity and finishes. finishSplash runs a splash until it
 * finishes and returns the intent it started, which is null when it started none. Each test
 * prepares state before the splash runs: a served catalogue, stored settings, an older database
 * written by raw SQL, or remote settings values on AppConfig. The app is reset before and after
 * every test, and any server process is stopped and awaited.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.PhotoInfo;
import com.welnotra.photogallery.settings.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The app's start: the splash checks the database and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * Only the first test starts a server; the others leave this null.
     */
    private Process server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        TestSupport.resetApp();
    }

    private static Intent finishSplash() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash finishes itself once its work is done, so the test polls for that for up to
        // 10000 ms.
        TestSupport.idleUntil(splash::isFinishing, 10000);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The whole start with the content server's stand-in serving its default catalogue: also the
     * README's command to start the app here, printing what the main screen lists.
     */
    @Test
    public void freshDatabaseGetsDefaultSettingsAndOpensMainScreen() throws Exception {
        // The path is relative to the working directory the tests run in.
        server = TestSupport.startServer(new File("stubs/catalogue.json"));

        Intent next = finishSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PhotoInfo settings = DatabaseAdapter.getSettings();
        // A fresh database gets exactly one row holding the default settings.
        assertEquals(1, DatabaseAdapter.countSettings());
        assertEquals("awake_yes", settings.getKeepAwake());
        assertEquals("auto_update_yes", settings.getAutoUpdate());

        // The server's answer reaches the screen only through the main looper, which create() leaves alone.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).create();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        assertTrue(TestSupport.rowTexts(list).contains("Not updated yet!"));
        // The remaining lifecycle steps let auto update run, since the stored default has it on.
        controller.start().postCreate(null).resume().visible();

        // Auto update fills the list from the server.
        TestSupport.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(R.id.txtViewUpdateMessage);
            return message.getText().toString().equals("Updated Successfully.");
        }, 20000);
        List<String> rows = TestSupport.rowTexts(list);
        // Prints the rows so a manual run shows what the main screen lists.
        System.out.println("Main screen: " + rows);
        assertTrue(rows.toString(), rows.contains("فطرت") && rows.contains("شہر") && rows.contains("جانور"));
    }

    @Test
    public void storedSettingsOpenMainScreenUnchanged() throws Exception {
        TestSupport.freshApp();
        PhotoInfo settings = DatabaseAdapter.getSettings();
        settings.setAutoUpdate("auto_update_no");
        DatabaseAdapter.updateSettings(settings);

        Intent next = finishSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, DatabaseAdapter.countSettings());
        assertEquals(settings.toString(), DatabaseAdapter.getSettings().toString());
    }

    /**
     * The default settings after the row id: sorting, keep awake, version, auto update, language
     * id 0 and data path.
     */
    private static final String DEFAULTS = "By name: A to Z, awake_yes, version_lite, auto_update_yes, 0, "
            + "https://www.photo-apps.example/mobile-apps/gallery.php";

    /** The stored settings without their row id. */
    private static String settingsText() {
        String text = DatabaseAdapter.getSettings().toString();
        // toString starts with the row id and ", ", so cutting after the first separator turns "1,
        // By name..." into "By name...".
        return text.substring(text.indexOf(", ") + 2);
    }

    /** An older database holding one settings row, which the splash's first access upgrades. */
    private static String upgradeFrom(int version) throws Exception {
        TestSupport.resetApp();
        Context app = RuntimeEnvironment.getApplication();
        // Deleting first makes the raw SQL below build the old table from scratch with one row of
        // id 5 and language 2.
        app.deleteDatabase("DB_Photo_Gallery");
        SQLiteDatabase old = app.openOrCreateDatabase("DB_Photo_Gallery", Context.MODE_PRIVATE, null);
        old.execSQL("create table table_settings(setting_id integer primary key autoincrement, "
                + "setting_sorting text not null, setting_stay_awake text not null, setting_version text not null, "
                + "setting_auto_update text not null, setting_language_id integer not null, setting_data_path text not null)");
        old.execSQL("insert into table_settings values (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{5, "By date", "awake_no", "version_pro", "auto_update_no", 2, "https://old.example/gallery.php"});
        // The stored version tells the app's helper which upgrade to run when the splash first
        // opens the database.
        old.setVersion(version);
        old.close();

        assertEquals(MainActivity.class.getName(), finishSplash().getComponent().getClassName());
        assertEquals(1, DatabaseAdapter.countSettings());
        return settingsText();
    }

    /** Two settings rows and remote settings as an upgrade leaves them: the splash rebuilds. */
    private static Intent rebuildWith(int status, String data) throws Exception {
        TestSupport.freshApp();
        // A second row makes two settings rows; with remote sync on and the status and data set on
        // AppConfig, the splash rebuilds the settings from them.
        DatabaseAdapter.insertSettings(new PhotoInfo(0, "By date", "awake_no", "version_pro", "auto_update_no", 2, "/old"));
        AppConfig.remoteSyncEnabled = true;
        AppConfig.remoteStatus = status;
        AppConfig.remoteSettingsData = data;
        return finishSplash();
    }

    @Test
    public void upgradeKeepsTheOldSettingsByVersion() throws Exception {
        // Version 1 resets the language and the data path; 2 and 3 keep every field.
        assertEquals("By date, awake_no, version_pro, auto_update_no, 0, "
                + "https://www.photo-apps.example/mobile-apps/gallery.php", upgradeFrom(1));
        assertEquals("By date, awake_no, version_pro, auto_update_no, 2, https://old.example/gallery.php",
                upgradeFrom(2));
    }

    @Test
    public void malformedRemoteSettingsFallBackToDefaults() throws Exception {
        // The data has six comma-separated values, one fewer than the seven in the error test, so
        // the splash falls back to DEFAULTS and leaves one row; status 1 with null data does the
        // same.
        assertEquals(MainActivity.class.getName(), rebuildWith(3, "1,a,b,c,d,2").getComponent().getClassName());
        assertEquals(DEFAULTS, settingsText());
        assertEquals(1, DatabaseAdapter.countSettings());
        assertEquals(MainActivity.class.getName(), rebuildWith(1, null).getComponent().getClassName());
        assertEquals(DEFAULTS, settingsText());
        assertEquals(1, DatabaseAdapter.countSettings());
    }

    @Test
    public void nonNumericRemoteSettingsEndInError() throws Exception {
        // Seven values whose first is not numeric: the splash starts nothing, and after the looper
        // runs, a toast reports the error with status 2 and no settings row remains.
        assertEquals(null, rebuildWith(2, "x,a,b,c,d,2,/old"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error:2! Database is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseAdapter.countSettings());
    }
}
