/*
 * Writes a server JSON payload, fetched elsewhere and passed in, into the local database on an
 * AsyncTask background thread, then reports the outcome through an optional MessageCallback.
 * parseContent walks the languages first, then each category with its titles and folders, each
 * folder with its titles and images, and each image with its titles. Each save method looks an
 * item up by its server number, inserts or updates it, and raises an added or updated counter. It
 * returns the local row id, which nested items store as their parent. Progress codes -1 and 0 set
 * connectionFailed in reportProgress, and showResult picks its message from that flag and from the
 * counters that onPreExecute zeroes.
 */
package com.welnotra.photogallery.sync;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.welnotra.photogallery.callback.MessageCallback;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.PhotoInfo;
import com.welnotra.photogallery.model.PhotoModel;
import com.welnotra.photogallery.model.PhotoWithRank;
import com.welnotra.photogallery.model.SelectedPhoto;
import com.welnotra.photogallery.model.Title;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no input, returns nothing; each progress value is an Integer code, with an optional total
 * as a second value.
 */
public class ContentSyncTask extends AsyncTask<Void, Integer, Void> {
    private Activity activity;
    /**
     * Expected to hold appName, languages and categories; a null payload or one with fewer than
     * three keys is reported as a failed connection.
     */
    private JSONObject payload;
    /**
     * May be null; each message call checks it first, and parsing and saving run the same without
     * it.
     */
    private MessageCallback listener;
    /**
     * Written on the UI thread by reportProgress from each progress code and read by showResult,
     * so the last code handled decides between the error message and the update messages.
     */
    private boolean connectionFailed;
    /**
     * Added and updated counts per kind, raised by the save methods on the background thread and
     * read by showResult after parsing returns; all ten at zero means nothing changed.
     */
    private int languagesAdded;
    private int languagesUpdated;
    private int categoriesAdded;
    private int categoriesUpdated;
    private int foldersAdded;
    private int foldersUpdated;
    private int imagesAdded;
    private int imagesUpdated;
    private int titlesAdded;
    private int titlesUpdated;

    public ContentSyncTask(Activity activity, MessageCallback listener, JSONObject payload) {
        this.activity = activity;
        this.listener = listener;
        this.payload = payload;
        connectionFailed = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Counts start at zero so the all-zero check in showResult reflects only this run's saves.
        languagesAdded = 0;
        languagesUpdated = 0;
        categoriesAdded = 0;
        categoriesUpdated = 0;
        foldersAdded = 0;
        foldersUpdated = 0;
        imagesAdded = 0;
        imagesUpdated = 0;
        titlesAdded = 0;
        titlesUpdated = 0;

        if (listener != null) {
            listener.showMessage("Connecting to server...");
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the background thread; every database write in this class happens inside this
        // call.
        return parseContent(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread once for each publishProgress call made while parsing.
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after the background work returns, unless the task was cancelled.
        showResult(result);
    }

    /**
     * Inserts or updates one language and returns its local row id, or 0 when the insert fails.
     * Languages reuse the Category model: the server number goes into item count, the code into
     * description and the status into thumbnail url.
     */
    private int saveLanguage(String itemId, String name, String code, String status) {
        // A non-numeric id throws NumberFormatException, which parseContent turns into a failed
        // sync.
        int languageId = Integer.parseInt(itemId);

        Category existingLanguage = DatabaseAdapter.getLanguageByNumber(languageId);
        int localId = existingLanguage.getId();
        int serverId;

        // A lookup result with id 0 or less is taken as not found, so a stored row must have a
        // positive id.
        if (localId > 0) {
            serverId = localId;
            String existingName = existingLanguage.getName();
            String existingCode = existingLanguage.getDescription();
            String existingStatus = existingLanguage.getThumbnailUrl();

            // Any one of the three fields differing rewrites all three and counts one update; an
            // identical row is left alone and counts nothing.
            if (!existingName.equals(name) ||
                    !existingCode.equals(code) ||
                    !existingStatus.equals(status)) {
                existingLanguage.setName(name);
                existingLanguage.setDescription(code);
                existingLanguage.setThumbnailUrl(status);
                DatabaseAdapter.updateLanguage(existingLanguage);

                ++languagesUpdated;
            }
        } else {
            Category newLanguage = new Category();
            // Id 0 leaves the row id to the database; the row is read back by number afterwards to
            // learn the id it got.
            newLanguage.setId(0);
            newLanguage.setItemCount(languageId);
            newLanguage.setName(name);
            newLanguage.setDescription(code);
            newLanguage.setThumbnailUrl(status);

            long result = DatabaseAdapter.insertLanguage(newLanguage);

            // An insert result of -1 marks failure and leads to a return value of 0.
            if (result > -1) {
                newLanguage = DatabaseAdapter.getLanguageByNumber(languageId);
                serverId = newLanguage.getId();
                ++languagesAdded;

                PhotoInfo settings = DatabaseAdapter.getSettings();

                // Store a newly added Urdu language in the settings when none is set yet
                if (settings.getLanguageId() == 0) {
                    if (TextUtils.equals(name, "Urdu") ||
                            TextUtils.equals(code, "ur")) {
                        settings.setLanguageId(serverId);
                        DatabaseAdapter.updateSettings(settings);
                    }
                }
            } else {
                serverId = 0;
            }
        }

        return serverId;
    }

    /**
     * Returns the local row id, or 0 when the insert fails. Only the sort order is synced; name
     * and folder count start empty or 0 on insert and are left alone on update.
     */
    private int saveCategory(String itemId, String order) {
        // Both strings must parse as int; otherwise the NumberFormatException ends the sync in
        // parseContent.
        int categoryId = Integer.parseInt(itemId);
        int sortOrder = Integer.parseInt(order);

        SelectedPhoto existingCategory = DatabaseAdapter.getCategoryByNumber(categoryId);
        int localId = existingCategory.getId();
        int serverId;

        if (localId > 0) {
            serverId = localId;
            int existingOrder = existingCategory.getOrder();

            // Only a changed order counts as an update; stored 3 and received 3 writes nothing,
            // stored 3 and received 5 writes and counts one.
            if (existingOrder != sortOrder) {
                existingCategory.setOrder(sortOrder);
                DatabaseAdapter.updateCategory(existingCategory);

                ++categoriesUpdated;
            }
        } else {
            SelectedPhoto newCategory = new SelectedPhoto();
            newCategory.setId(0);
            newCategory.setNumber(categoryId);
            newCategory.setOrder(sortOrder);
            newCategory.setTitle("");
            newCategory.setFolderCount(0);

            long result = DatabaseAdapter.insertCategory(newCategory);

            if (result > -1) {
                // Read back by server number to get the generated row id that folders and titles
                // use as their parent.
                newCategory = DatabaseAdapter.getCategoryByNumber(categoryId);
                serverId = newCategory.getId();
                ++categoriesAdded;
            } else {
                serverId = 0;
            }
        }

        return serverId;
    }

    /**
     * Returns the local row id, or 0 when the insert fails. The category row is stored as the
     * category id, so a folder moved to another category counts as an update.
     */
    private int saveFolder(String itemId, String order, int categoryRow) {
        int folderId = Integer.parseInt(itemId);
        int fOrder = Integer.parseInt(order);

        PhotoWithRank existingFolder = DatabaseAdapter.getFolderByNumber(folderId);
        int localId = existingFolder.getId();
        int serverId;

        if (localId > 0) {
            serverId = localId;
            int existingRow = existingFolder.getCategoryId();
            int existingOrder = existingFolder.getOrder();

            // Example: stored category row 5 with order 2, received row 5 with order 4, rewrites
            // both fields and counts one update.
            if (existingRow != categoryRow ||
                    existingOrder != fOrder) {
                existingFolder.setCategoryId(categoryRow);
                existingFolder.setOrder(fOrder);
                DatabaseAdapter.updateFolder(existingFolder);

                ++foldersUpdated;
            }
        } else {
            PhotoWithRank newFolder = new PhotoWithRank();
            newFolder.setId(0);
            newFolder.setNumber(folderId);
            newFolder.setOrder(fOrder);
            newFolder.setTitle("");
            newFolder.setPhotoCount(0);
            newFolder.setCategoryId(categoryRow);

            long result = DatabaseAdapter.insertFolder(newFolder);

            if (result > -1) {
                // Read back by server number so images and folder titles get the generated row id.
                newFolder = DatabaseAdapter.getFolderByNumber(folderId);
                serverId = newFolder.getId();
                ++foldersAdded;
            } else {
                serverId = 0;
            }
        }

        return serverId;
    }

    /**
     * Returns the local row id, or 0 when the insert fails. Change detection uses the folder row,
     * order and status; the image url is written back unchanged on update and starts empty
     * on insert.
     */
    private int saveImage(String itemId, String order, int folderRow, String status) {
        int imageId = Integer.parseInt(itemId);
        int iOrder = Integer.parseInt(order);

        PhotoModel existingImage = DatabaseAdapter.getImageByNumber(imageId);
        int localId = existingImage.getId();
        int serverId;

        if (localId > 0) {
            serverId = localId;
            int existingRow = existingImage.getFolderId();
            int existingOrder = existingImage.getOrder();
            String imageUrl = existingImage.getImageUrl();
            String existingStatus = existingImage.getStatus();

            // Title and server number are not compared, so a change in either alone leaves the row
            // as it is.
            if (existingRow != folderRow ||
                    existingOrder != iOrder ||
                    !existingStatus.equals(status)) {
                existingImage.setFolderId(folderRow);
                existingImage.setOrder(iOrder);
                existingImage.setImageUrl(imageUrl);
                existingImage.setStatus(status);
                DatabaseAdapter.updateImage(existingImage);

                ++imagesUpdated;
            }
        } else {
            PhotoModel newImage = new PhotoModel();
            newImage.setId(0);
            newImage.setNumber(imageId);
            newImage.setOrder(iOrder);
            newImage.setTitle("");
            newImage.setFolderId(folderRow);
            newImage.setImageUrl("");
            newImage.setStatus(status);

            long result = DatabaseAdapter.insertImage(newImage);

            if (result > -1) {
                // Read back by server number so the image titles get the generated row id.
                newImage = DatabaseAdapter.getImageByNumber(imageId);
                serverId = newImage.getId();
                ++imagesAdded;
            } else {
                serverId = 0;
            }
        }

        return serverId;
    }

    /**
     * Upserts one localized name keyed by parent row, language number and type tag, and returns
     * its local row id or 0 on a failed insert. Category and folder titles pass an empty url;
     * image titles pass the decoded image path.
     */
    private int saveTitle(String itemId, int parentRow, String langId, String name, String url, String type) {
        // An empty or non-numeric language id throws here and ends the sync, since parseContent
        // catches NumberFormatException around all saving.
        int languageId = Integer.parseInt(langId);

        Title existingTitle = DatabaseAdapter.getTitle(parentRow, languageId, type);
        int localId = existingTitle.getId();
        int serverId;

        if (localId > 0) {
            serverId = localId;
            int existingRow = existingTitle.getParentId();
            int existingLanguageId = existingTitle.getLanguageId();
            String existingName = existingTitle.getName();
            String existingPath = existingTitle.getPath();
            String existingType = existingTitle.getType();

            // A change in any single field rewrites the whole row and counts one update.
            if (existingRow != parentRow ||
                    existingLanguageId != languageId ||
                    !existingName.equals(name) ||
                    !existingPath.equals(url) ||
                    !existingType.equals(type)) {
                existingTitle.setParentId(parentRow);
                existingTitle.setLanguageId(languageId);
                existingTitle.setName(name);
                existingTitle.setPath(url);
                existingTitle.setType(type);
                DatabaseAdapter.updateTitle(existingTitle);

                ++titlesUpdated;
            }
        } else {
            Title newTitle = new Title();
            newTitle.setId(0);
            newTitle.setParentId(parentRow);
            newTitle.setLanguageId(languageId);
            newTitle.setName(name);
            newTitle.setPath(url);
            newTitle.setType(type);

            long result = DatabaseAdapter.insertTitle(newTitle);

            if (result > -1) {
                // Read back with the same three keys used for the lookup above to learn the
                // generated row id.
                newTitle = DatabaseAdapter.getTitle(parentRow, languageId, type);
                serverId = newTitle.getId();
                ++titlesAdded;
            } else {
                serverId = 0;
            }
        }

        return serverId;
    }

    /**
     * Returns the input unchanged if the charset or an escape is rejected. Plus signs decode to
     * spaces, so "a%20b+c" becomes "a b c".
     */
    private String decodeUrl(String url) {
        // Example: "img%2Fa.jpg" decodes to "img/a.jpg".
        String decodedUrl = url;

        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            Log.e("Error while decoding", ex.toString());
        }

        return decodedUrl;
    }

    /**
     * Runs on the background thread. Publishing -1 marks a failed connection or payload and
     * publishing 0 marks a finished parse, whether or not anything was saved.
     */
    protected Void parseContent(Void... params) {
        // A task cancelled before this point skips everything and returns without publishing any
        // code.
        if (!isCancelled()) {
            // Three keys is the minimum because appName, languages and categories are all read
            // below.
            if (payload == null || payload.length() < 3) {
                publishProgress(-1);
            } else {
                if (!isCancelled()) {
                    // Any missing key read with getString or getJSONArray, or any non-numeric id
                    // or order, throws and ends the whole sync here as a failure. Rows saved
                    // before that point stay saved.
                    try {
                        String appName = payload.getString("appName");
                        JSONArray languages = payload.getJSONArray("languages");
                        JSONArray categories = payload.getJSONArray("categories");

                        // A different appName or an empty languages or categories array saves
                        // nothing yet still reaches publishProgress(0), so the user sees the
                        // no-updates message rather than an error.
                        if (!isCancelled() && appName != null && appName.equals("Photo Gallery") &&
                                languages != null && languages.length() >= 1 &&
                                categories != null && categories.length() >= 1) {
                            for (int iLanguage = 0; iLanguage < languages.length(); iLanguage++) {
                                JSONObject language = languages.getJSONObject(iLanguage);

                                // Cancelling breaks only the innermost loop; each outer loop
                                // checks isCancelled again on its next pass, so the parse stops
                                // within a few steps.
                                if (isCancelled()) {
                                    break;
                                }

                                // Objects with fewer than four keys are skipped quietly; one with
                                // enough keys but without one of the four read below still throws
                                // and fails the sync.
                                if (language == null || language.length() < 4) {
                                    continue;
                                }

                                String lId = language.getString("id");
                                String lTitle = language.getString("title");
                                String lCode = language.getString("code");
                                String lStatus = language.getString("status");

                                if (isCancelled()) {
                                    break;
                                }

                                // An empty field skips this language without failing the sync.
                                if (lId != null && !lId.equals("") &&
                                        lTitle != null && !lTitle.equals("") &&
                                        lCode != null && !lCode.equals("") &&
                                        lStatus != null && !lStatus.equals("")) {
                                    saveLanguage(lId, lTitle, lCode, lStatus);
                                }
                            }

                            for (int iCategory = 0; iCategory < categories.length(); iCategory++) {
                                JSONObject category = categories.getJSONObject(iCategory);

                                if (isCancelled()) {
                                    break;
                                }

                                // Three keys are the minimum here because folders is optional.
                                if (category == null || category.length() < 3) {
                                    continue;
                                }

                                String cId = category.getString("id");
                                String cOrder = category.getString("order");
                                JSONArray cNames = category.getJSONArray("title");
                                JSONArray folders;

                                // A category without a folders array is still saved together with
                                // its titles.
                                try {
                                    folders = category.getJSONArray("folders");
                                } catch (JSONException ex) {
                                    folders = new JSONArray();
                                }

                                if (isCancelled()) {
                                    break;
                                }

                                // A skipped category also skips its titles, folders and images.
                                if (cId == null || cId.equals("") ||
                                        cOrder == null || cOrder.equals("") ||
                                        cNames == null || cNames.length() < 1) {
                                    continue;
                                }

                                // The returned row, 0 after a failed insert, becomes the parent of
                                // the category titles and the category id of its folders.
                                int categoryRow = saveCategory(cId, cOrder);

                                for (int iTitle = 0; iTitle < cNames.length(); iTitle++) {
                                    JSONObject cTitle = cNames.getJSONObject(iTitle);

                                    if (isCancelled()) {
                                        break;
                                    }

                                    if (cTitle == null || cTitle.length() < 3) {
                                        continue;
                                    }

                                    String cLangId = cTitle.getString("language_id");
                                    String cName = cTitle.getString("name");

                                    if (isCancelled()) {
                                        break;
                                    }

                                    if (cLangId == null || cLangId.equals("") ||
                                            cName == null || cName.equals("")) {
                                        continue;
                                    }

                                    // The type tag keeps category titles apart from folder and
                                    // image titles that may share the same parent row number.
                                    saveTitle(cId, categoryRow, cLangId, cName, "", "type_category");
                                }

                                for (int iFolder = 0; iFolder < folders.length(); iFolder++) {
                                    JSONObject folder = folders.getJSONObject(iFolder);

                                    if (isCancelled()) {
                                        break;
                                    }

                                    if (folder == null || folder.length() < 3) {
                                        continue;
                                    }

                                    String fId = folder.getString("id");
                                    String fOrder = folder.getString("order");
                                    JSONArray fNames = folder.getJSONArray("title");
                                    JSONArray images;

                                    try {
                                        // A folder without an images array is still saved together
                                        // with its titles.
                                        images = folder.getJSONArray("images");
                                    } catch (JSONException ex) {
                                        images = new JSONArray();
                                    }

                                    if (isCancelled()) {
                                        break;
                                    }

                                    if (fId == null || fId.equals("") ||
                                            fOrder == null || fOrder.equals("") ||
                                            fNames == null || fNames.length() < 1) {
                                        // A skipped folder also skips its titles and images.
                                        continue;
                                    }

                                    // Saved after its category so the category row can be stored
                                    // as its category id.
                                    int folderRow = saveFolder(fId, fOrder, categoryRow);

                                    for (int iTitle = 0; iTitle < fNames.length(); iTitle++) {
                                        JSONObject fTitle = fNames.getJSONObject(iTitle);

                                        if (isCancelled()) {
                                            break;
                                        }

                                        if (fTitle == null || fTitle.length() < 3) {
                                            continue;
                                        }

                                        String fLangId = fTitle.getString("language_id");
                                        String fName = fTitle.getString("name");

                                        if (isCancelled()) {
                                            break;
                                        }

                                        if (fLangId == null || fLangId.equals("") ||
                                                fName == null || fName.equals("")) {
                                            continue;
                                        }

                                        saveTitle(fId, folderRow, fLangId, fName, "", "type_folder");
                                    }

                                    for (int iImage = 0; iImage < images.length(); iImage++) {
                                        JSONObject image = images.getJSONObject(iImage);

                                        if (isCancelled()) {
                                            break;
                                        }

                                        // Four keys are read below: id, order, status and title.
                                        if (image == null || image.length() < 4) {
                                            continue;
                                        }

                                        String iId = image.getString("id");
                                        String iOrder = image.getString("order");
                                        String iStatus = image.getString("status");
                                        JSONArray iNames = image.getJSONArray("title");

                                        if (isCancelled()) {
                                            break;
                                        }

                                        if (iId == null || iId.equals("") ||
                                                iOrder == null || iOrder.equals("") ||
                                                iStatus == null || iStatus.equals("") ||
                                                iNames == null || iNames.length() < 1) {
                                            continue;
                                        }

                                        // The image row, 0 after a failed insert, becomes the
                                        // parent of this image's titles.
                                        int imageRow = saveImage(iId, iOrder, folderRow, iStatus);

                                        for (int iTitle = 0; iTitle < iNames.length(); iTitle++) {
                                            JSONObject iTitle1 = iNames.getJSONObject(iTitle);

                                            if (isCancelled()) {
                                                break;
                                            }

                                            // Three keys are read, so at least three are required.
                                            if (iTitle1 == null || iTitle1.length() < 3) {
                                                continue;
                                            }

                                            // Unlike category and folder titles, these values
                                            // reach saveTitle without an empty check, so an empty
                                            // language id ends the sync with a failure.
                                            String iLangId = iTitle1.getString("language_id");
                                            String iName = iTitle1.getString("name");
                                            String iUrl = iTitle1.getString("imagePath");
                                            String imgUrl = "";

                                            if (iUrl != null) {
                                                // The image path is stored percent-decoded, and plus
                                                // signs become spaces.
                                                imgUrl = decodeUrl(iUrl);
                                            }

                                            saveTitle(iId, imageRow, iLangId, iName, imgUrl, "type_image");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        // Both handlers publish -1 and return before the 0 below, so the last code
                        // reportProgress handles is the failure.
                        Log.e("JSONException: ", ex.toString());
                        publishProgress(-1);
                        return null;
                    } catch (NumberFormatException ex) {
                        Log.e("NumberFormatException: ", ex.toString());
                        publishProgress(-1);
                        return null;
                    }

                    // Sent only after a whole parse; a caught exception reports a failure instead.
                    publishProgress(0);
                }
            }
        }

        // The result is always null; the outcome travels through progress codes and the counters.
        return null;
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);

        if (listener != null) {
            // True after a -1 code, whether from a missing payload, a JSON error or a bad number.
            if (connectionFailed) {
                listener.showMessageOptions("Could not connect to server.", false, true);
            } else {
                // Summary of added : updated counts; built but not shown
                String stats = "Languages: " + languagesAdded + " : " + languagesUpdated + "\n"
                        + "Categories: " + categoriesAdded + " : " + categoriesUpdated + "\n"
                        + "Folders: " + foldersAdded + " : " + foldersUpdated + "\n"
                        + "Images: " + imagesAdded + " : " + imagesUpdated + "\n"
                        + "Titles: " + titlesAdded + " : " + titlesUpdated;

                // Every counter at zero, including after a payload with the wrong appName or empty
                // arrays, gives the no-updates message; a single insert or update of any kind
                // counts as success.
                if (languagesAdded <= 0 && languagesUpdated <= 0 &&
                        categoriesAdded <= 0 && categoriesUpdated <= 0 &&
                        foldersAdded <= 0 && foldersUpdated <= 0 &&
                        imagesAdded <= 0 && imagesUpdated <= 0 &&
                        titlesAdded <= 0 && titlesUpdated <= 0) {
                    listener.showMessageOptions("No updates at this time.", false, false);
                } else {
                    listener.showMessageOptions("Updated Successfully.", true, false);
                }
            }
        }
    }

    /**
     * Decodes a progress code: -1 or below means failure, 0 means a finished parse, and a positive
     * value is a step count that needs a total as the second value.
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);

        if (listener != null) {
            int currentValue = values[0];

            if (currentValue <= -1) {
                // Setting the flag here is what showResult later reads to choose the error
                // message.
                connectionFailed = true;
                listener.showMessageFor("Could not connect to server.", 100);
            } else if (currentValue == 0) {
                connectionFailed = false;
                listener.showMessageFor("Checking for updates...", 0);
            } else {
                int totalValue = values[1];
                // Percentage of current over total, truncated; e.g. 3 of 8 gives 37.5, which
                // becomes 37.
                int progress = (int) (((float) currentValue / totalValue) * 100);
                connectionFailed = false;
                listener.showMessageFor("Retrieving data...", progress);
            }
        }
    }
}
