/*
 * Provides static helpers for the app's on-device storage: gallery photos under
 * AppConfig.GALLERY_FOLDER_PATH, thumbnails under the external files directory, and the app's
 * cache folders. Path builders such as getPhotoPath and getThumbnailPath create the parent folder
 * before returning a path, so callers can write to it right away. getPhotoState reports a photo's
 * presence through checkPhotoState, which depends on isExternalStorageWritable. clearCache and
 * listSavedPhotos both remove files through deleteRecursive. The class holds no state other than
 * its log tag.
 */
package com.welnotra.photogallery.components;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.welnotra.photogallery.settings.AppConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CacheHelper {
    private static String TAG = CacheHelper.class.getSimpleName();

    /**
     * Walks the tree depth-first, adding file lengths and recursing into subfolders, so the total
     * covers every nested file below the given folder.
     */
    private static long directorySize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file != null && file.isDirectory())
                length += directorySize(file);
            else if (file != null && file.isFile())
                length += file.length();
        }
        return length;
    }

    /**
     * Puts the photo number before the group, so group 3, photo 7 gives "Photo_7_3"; getPhotoPath
     * and getPhotoState both build file names through this method.
     */
    public static String buildPhotoName(int group, int photo) {
        return "Photo_" + String.valueOf(photo) + "_" + String.valueOf(group);
    }

    public static String formatSize(long size) {
        if (size <= 0) return "0 Bytes";
        final String[] units = new String[]{"Bytes", "KB", "MB", "GB", "TB"};
        // The integer part of log base 1024 chooses the unit: 1536 gives 1.058, so 1, and the
        // result is 1536 / 1024 = "1.5 KB"; 1023 gives 0 and prints "1,023 Bytes".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Adds the internal cache and the app's external files directory, when storage has one, then
     * formats the total for display.
     */
    public static String getCacheSize(Activity context) {
        long result = 0;
        result += directorySize(context.getCacheDir());
        File external = context.getExternalFilesDir(null);
        if (external != null) result += directorySize(external);
        return (formatSize(result));
    }

    /**
     * Creates the thumbnail folder if needed. Photo 7, category 3 gives <external
     * files>/thumbnail/7_3.thm, or null when storage has no external files directory.
     */
    public static String getThumbnailPath(Context context, int category, int photo) {
        File external = context.getExternalFilesDir(null);
        if (external == null) return null;
        String full_path = external.getAbsolutePath() + "/thumbnail";
        ensureDirectory(full_path);

        full_path += "/" + photo + "_" + category + ".thm";
        return full_path;
    }

    /**
     * Deletes the cache folders themselves as well as their contents; a failure is logged instead
     * of being thrown to the caller.
     */
    public static void clearCache(Context context) {
        try {
            File cache = context.getCacheDir();
            File external = context.getExternalFilesDir(null);
            if (cache != null) deleteRecursive(cache.getAbsolutePath());
            if (external != null) deleteRecursive(external.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "deleteCache: " + e.toString());
        }
    }

    // Checks whether external storage is available for read and write
    public static boolean isExternalStorageWritable() {
        boolean returnValue = false;
        String state = Environment.getExternalStorageState();

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // Only MEDIA_MOUNTED sets both flags, so a read-only mount still makes the method return
        // false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            returnValue = true;
        }
        else {
            returnValue = false;
        }

        return returnValue;
    }

    public static boolean deleteRecursive(String path) {
        boolean result = false;

        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // Returns false at the first child that cannot be deleted, leaving the rest in
                // place, because a folder that is not empty cannot be deleted anyway.
                if (!deleteRecursive(new String(dir + "/" + children[i]))) {
                    return result;
                }
            }
        }

        result = dir.delete();
        return result;
    }

    /**
     * Group 3, photo 7 gives GALLERY_FOLDER_PATH + "/Photo_7_3.png", and the gallery folder is
     * created as a side effect.
     */
    public static String getPhotoPath(int group, int photo) {
        String full_path = AppConfig.GALLERY_FOLDER_PATH;
        ensureDirectory(full_path);

        full_path += "/" + buildPhotoName(group, photo) + ".png";
        return full_path;
    }

    /**
     * Returns one of three status strings; "sd_card_not_available" takes priority, so the file is
     * never checked when storage is not writable.
     */
    private static String checkPhotoState(String fullPath) {
        String returnValue = "";

        if (isExternalStorageWritable()) {
            File file = new File(fullPath);
            if (file.isFile()) {
                returnValue = "photo_available";
            }
            else {
                returnValue = "photo_not_available";
            }
        }
        else {
            returnValue = "sd_card_not_available";
        }

        return returnValue;
    }

    /**
     * Returns bare file names, not full paths; an empty or unreadable folder gives an empty list.
     */
    public static ArrayList<String> listSavedPhotos() {
        ArrayList<String> photoList = new ArrayList<String>();

        String full_path = AppConfig.GALLERY_FOLDER_PATH;
        ensureDirectory(full_path);

        File file = new File(full_path);

        String[] dirContent = file.list();
        if ((dirContent == null) || (dirContent.length <= 0)) {
            photoList.clear();
        }
        else {
            for (String element : dirContent) {
                // Any entry without the .png suffix, folders included, is deleted while the
                // listing is built, so the gallery folder ends up holding only .png files.
                if (element.endsWith(".png")) {
                    photoList.add(element);
                }
                else {
                    deleteRecursive(new String(file + "/" + element));
                }
            }
        }

        return photoList;
    }

    /**
     * Builds the same path as getPhotoPath but does not create the folder.
     */
    public static String getPhotoState(int category, int photo) {

        String fullPath = AppConfig.GALLERY_FOLDER_PATH;
        fullPath += "/" + buildPhotoName(category, photo) + ".png";

        return checkPhotoState(fullPath);
    }

    // will create the directory if not created yet
    private static void ensureDirectory(String path) {
        File folder = new File(path);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }

    // true when more than 1 whole MB is available on external storage
    public static boolean hasEnoughSpace() {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        stats.restat(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stats.getBlockSize();
        // Free bytes are divided by 1048576 with integer division, so 4096-byte blocks × 1000 free
        // = 4,096,000 bytes gives 3 MB, which passes the "more than 1" check.
        long megAvailable = stats.getAvailableBlocks() * blockSize / 1048576;

        return (megAvailable > 1);
    }
}
