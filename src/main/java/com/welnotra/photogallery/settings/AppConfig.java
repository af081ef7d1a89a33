/*
 * Holds storage paths and mutable static state shared across screens, such as the readiness flag,
 * favourite ids and the remote settings data the splash reads.
 */
package com.welnotra.photogallery.settings;

import android.os.Environment;

import java.util.ArrayList;

// Configuration Class
public class AppConfig {
    // Storage paths
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory ().getPath();
    public static final String APP_FOLDER_PATH = EXTERNAL_STORAGE_PATH + "/Example Studio/Photo Gallery";
    public static final String GALLERY_FOLDER_PATH = APP_FOLDER_PATH + "/Gallery";
    public static boolean appReady = false;

    public static ArrayList<Integer> favoriteIds = new ArrayList<>();

    /**
     * The splash reads these three values to choose which settings row to insert; status 0 leads
     * to the defaults.
     */
    public static boolean remoteSyncEnabled = false;
    public static int remoteStatus   = 0;
    public static String remoteSettingsData = null;
    public static String pendingSettingsData = null;

    public static String STATUS_KEY = "status_current";
}
