/*
 * Wraps the system DownloadManager so downloads can be queued, polled for status and cancelled by
 * their numeric ID. init must run first, because it sets the static manager that the other three
 * methods use. getDownloadStatus reads the single row for an ID and converts the DownloadManager
 * status code into a short string through readStatusText.
 */
package com.welnotra.photogallery.components;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class DownloadHelper {
    /**
     * Stays null until init is called; it is shared by every static method.
     */
    private static DownloadManager downloadManager;

    public static long enqueueDownload(String fileTitle, String filePath, String fileURL) {

        // -1 is returned when the SDK check fails and nothing is queued.
        long downloadID = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Uri uri = Uri.parse(fileURL);
            Uri destination = Uri.fromFile(new File(filePath));

            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Allows both Wi-Fi and mobile data but not roaming, and saves the result to the exact
            // file path given instead of a public downloads folder.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(fileTitle);

            request.setDestinationUri(destination);

            downloadID = downloadManager.enqueue(request);
        }

        return downloadID;
    }

    public static String getDownloadStatus(long downloadID) {
        // Stays "status_empty" when the ID has no row, for example after cancelDownload has
        // removed it.
        String statusText = "status_empty";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadID);

            Cursor cursor = downloadManager.query(query);
            if ((cursor != null) && (cursor.moveToFirst())) {
                statusText = readStatusText(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return statusText;
    }

    /**
     * The cursor must already be on a row; the caller moves it to the first row before calling
     * this.
     */
    private static String readStatusText(Cursor cursor) {
        String statusText = "";
        String reasonText = "";

        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int status = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
        int reason = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
        String fileName = cursor.getString(columnIndex);

        // A status code not listed here leaves the result as an empty string.
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
                statusText = "status_paused";
                break;
            case DownloadManager.STATUS_PENDING:
                statusText = "status_pending";
                break;
            case DownloadManager.STATUS_RUNNING:
                statusText = "status_running";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                statusText = "status_successful";
                reasonText = "Filename:\n" + fileName;
                break;
            case DownloadManager.STATUS_FAILED:
                statusText = "status_failed";
                break;
        }

        return statusText;
    }

    /**
     * Keeps the service taken from the given context for every later call.
     */
    public static void init(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static void cancelDownload(long downloadID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            downloadManager.remove(downloadID);
        }
    }
}
