/*
 * Shared test helpers for the app's Robolectric tests. resetApp clears the app's static state
 * between tests; freshApp and freshAppWithoutAutoUpdate build on it to give a database holding its
 * default settings row. defaultCatalogue, sync and selectLanguage then fill that database and pick
 * a language. They go through DatabaseAdapter, so freshApp must run first. idleUntil drives the
 * main looper by hand while polling a condition, which is how results posted back by background
 * work become visible to a test. rowTexts and texts read what a list or view shows by walking the
 * view tree.
 */
package com.welnotra.photogallery;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.components.RequestManager;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.PhotoInfo;
import com.welnotra.photogallery.settings.AppConfig;
import com.welnotra.photogallery.settings.SettingsDefaults;
import com.welnotra.photogallery.sync.ContentSyncTask;

import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared helpers of the tests: resets the app's static state and waits for its threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Each test gets a new application, so the singletons that hold the old one start again. */
    public static void resetApp() throws Exception {
        // Reading the field first avoids calling getInstance when no instance exists; an existing
        // instance's queue is stopped before the reference is cleared.
        if (getStatic(RequestManager.class, "instance") != null) {
            RequestManager.getInstance(null).getRequestQueue().stop();
        }
        // Set through reflection, so the field holds null again for the next test.
        setStatic(RequestManager.class, "instance", null);
        // The database is closed before its helper field is cleared, so the old connection is not
        // left open.
        DatabaseAdapter.close();
        setStatic(DatabaseAdapter.class, "helper", null);
        AppConfig.appReady = false;
        AppConfig.remoteSyncEnabled = false;
        AppConfig.remoteStatus = 0;
        AppConfig.remoteSettingsData = null;
        // Saved photos from an earlier test would otherwise count as downloaded in the next one.
        CacheHelper.deleteRecursive(AppConfig.GALLERY_FOLDER_PATH);
        // The lists' row animations of an earlier test would still run on this test's looper.
        ValueAnimator.clearAllAnimations();
    }

    /** A new app with its default settings row, as the splash leaves it on a fresh database. */
    public static void freshApp() throws Exception {
        resetApp();
        DatabaseAdapter.init(RuntimeEnvironment.getApplication());
        // The settings row has to exist before getSettings or selectLanguage is used.
        SettingsDefaults.insertDefaultSettings();
    }

    /** A new app with auto update off, so opening the main screen asks no server. */
    public static void freshAppWithoutAutoUpdate() throws Exception {
        freshApp();
        // Reads the whole settings row, changes one value and writes the row back.
        PhotoInfo settings = DatabaseAdapter.getSettings();
        settings.setAutoUpdate("auto_update_no");
        DatabaseAdapter.updateSettings(settings);
    }

    /** The stand-in's default catalogue: 2 languages, 3 categories, 6 folders, 13 images. */
    public static JSONObject defaultCatalogue() throws Exception {
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds stubs/.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8));
    }

    /**
     * Stores a catalogue as the update check does, through ContentSyncTask. The first added Urdu
     * language becomes the selected one.
     */
    public static void sync(JSONObject payload) throws Exception {
        ContentSyncTask task = new ContentSyncTask(null, null, payload);
        task.execute();
        // execute runs the work on a background thread, and the task reaches FINISHED through the
        // main looper. idleUntil therefore keeps running the looper until that status appears; 20
        // s bounds a sync that never ends.
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED, 20000);
    }

    /** Selects the language with this title, as Settings' Set Language does. */
    public static void selectLanguage(String title) {
        PhotoInfo settings = DatabaseAdapter.getSettings();
        settings.setLanguageId(DatabaseAdapter.getLanguageIdByTitle(title));
        DatabaseAdapter.updateSettings(settings);
    }

    /**
     * Starts the content server's stand-in (stubs/GalleryServer.java) on port 443 serving the
     * given catalogue file, and waits until it listens.
     */
    public static Process startServer(File catalogue) throws Exception {
        // Runs the server with the same JVM as the tests, using single-file source mode to execute
        // the .java file directly.
        String java = System.getProperty("java.home") + "/bin/java";
        // Merging stderr into stdout lets one reader see every line the process prints.
        Process server = new ProcessBuilder(java, "stubs/GalleryServer.java", catalogue.getAbsolutePath(), "443")
                .redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Echoes startup output until a line containing "listening" appears; the loop ends on that
        // line or at end of stream.
        while ((line = output.readLine()) != null && !line.contains("listening")) {
            System.out.println(line);
        }
        // A null line means the process closed its output without ever reporting that it listened,
        // for example because it exited.
        if (line == null) {
            throw new IllegalStateException("GalleryServer did not start");
        }
        // The caller owns the returned process and is responsible for destroying it.
        return server;
    }

    /** Runs the main looper until the condition holds, as the app's threads report back to it. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline uses wall-clock time because the work being waited on runs on real threads.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs every main-looper task that is due before checking, so a result posted by a
            // background thread is handled before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is always checked once more after the last sleep, so a result arriving
            // just before the deadline still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            }
            // The short sleep gives background threads time to post without busy spinning.
            Thread.sleep(20);
        }
    }

    /** The texts of every TextView in the list's rows, after laying the list out. */
    public static List<String> rowTexts(RecyclerView recyclerView) {
        // Exact 1080 x 5000 px specs give the list a tall viewport, so rows that would sit below a
        // normal screen are also laid out as children. Only children that exist are read.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            collectTexts(recyclerView.getChildAt(i), texts);
        }
        return texts;
    }

    /** The texts of every TextView under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * Depth-first, so texts come in view-tree order; TextView subclasses such as Button are
     * collected too.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        // Looks the field up by name; a renamed field fails with NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // The value is written with a null target because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
