package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.PhotoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The app's start: the splash checks the database and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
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
        TestSupport.idleUntil(splash::isFinishing, 10000);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The whole start with the content server's stand-in serving its default catalogue: also the
     * README's command to start the app here, printing what the main screen lists.
     */
    @Test
    public void freshDatabaseGetsDefaultSettingsAndOpensMainScreen() throws Exception {
        server = TestSupport.startServer(new File("stubs/catalogue.json"));

        Intent next = finishSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PhotoInfo settings = DatabaseAdapter.getSettings();
        assertEquals(1, DatabaseAdapter.countSettings());
        assertEquals("awake_yes", settings.getAuthor());
        assertEquals("auto_update_yes", settings.getLocation());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.rowTexts(list).contains("Not updated yet!"));

        // Auto update fills the list from the server.
        TestSupport.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(R.id.txtViewUpdateMessage);
            return message.getText().toString().equals("Updated Successfully.");
        }, 20000);
        List<String> rows = TestSupport.rowTexts(list);
        System.out.println("Main screen: " + rows);
        assertTrue(rows.toString(), rows.contains("فطرت") && rows.contains("شہر") && rows.contains("جانور"));
    }

    @Test
    public void storedSettingsOpenMainScreenUnchanged() throws Exception {
        TestSupport.freshApp();
        PhotoInfo settings = DatabaseAdapter.getSettings();
        settings.setLocation("auto_update_no");
        DatabaseAdapter.updateSettings(settings);

        Intent next = finishSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, DatabaseAdapter.countSettings());
        assertEquals(settings.toString(), DatabaseAdapter.getSettings().toString());
    }
}
