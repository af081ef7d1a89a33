/*
 * Supplies the row counts the splash expects after setup and the single default settings row it
 * inserts. Only the settings table is expected to hold a row (1), and every other table is
 * expected to be empty (0). That makes the splash's first check lenient and its second check
 * demand empty tables.
 */
package com.welnotra.photogallery.settings;

import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.PhotoInfo;

public class SettingsDefaults {
    /**
     * Must match the one row that insertDefaultSettings or the remote branch writes, or the splash
     * recheck reports Error:1.
     */
    public static int getExpectedSettingsCount() {
        return 1;
    }

    public static int getExpectedLanguageCount() {
        return 0;
    }

    public static int getExpectedCategoryCount() {
        return 0;
    }

    public static int getExpectedFolderCount() {
        return 0;
    }

    public static int getExpectedImageCount() {
        return 0;
    }

    public static int getExpectedTitleCount() {
        return 0;
    }

    public static int getExpectedFavoriteCount() {
        return 0;
    }

    /**
     * Inserts one settings row with id 1 and language 0. The splash falls back to this whenever
     * remote data is missing or malformed.
     */
    public static void insertDefaultSettings() {
        DatabaseAdapter.insertSettings(new PhotoInfo(
                1,
                "By name: A to Z",
                "awake_yes",
                "version_lite",
                "auto_update_yes",
                0,
                "https://www.photo-apps.example/mobile-apps/gallery.php"
        ));
    }
}
