/*
 * Keeps the photo gallery's data in one SQLite database through static methods that share a single
 * helper, which init must create before any other call. Each method then takes the writable
 * database from getDatabase. Text is passed through escapeSql before it is stored and through
 * unescapeSql when it is read, so stored values carry doubled quotes and readers undo one level.
 * Categories, folders and images point to each other by id, while their display names and image
 * URLs live in table_titles rows keyed by parent id, language and title type, which the list
 * readers join in. Opening a database below version 4 saves the old settings row as text into
 * AppConfig, then drops every table and creates them again empty.
 */
package com.welnotra.photogallery.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.PhotoInfo;
import com.welnotra.photogallery.model.PhotoModel;
import com.welnotra.photogallery.model.PhotoWithRank;
import com.welnotra.photogallery.model.SelectedPhoto;
import com.welnotra.photogallery.model.Title;
import com.welnotra.photogallery.model.TitleCount;
import com.welnotra.photogallery.settings.AppConfig;

import java.util.ArrayList;

/**
 * Static access to the gallery's SQLite tables: inserts, updates, deletes,
 * lookups and row counts.
 */
public class DatabaseAdapter {
    /**
     * One helper is shared by every method. It stays null until init runs, and getDatabase
     * dereferences it, so any query made before init throws a NullPointerException.
     */
    private static DatabaseHelper helper = null;

    /**
     * Tables that are dropped when the database is upgraded.
     */
    private static final String[] tableNames = {"table_settings",
            "table_languages", "table_categories", "table_folders",
            "table_images", "table_titles", "table_favorites"};

    /**
     * Returns the id of the first language whose stored title matches exactly, or 0 when no row
     * matches.
     */
    public static int getLanguageIdByTitle(String title) {
        SQLiteDatabase database = getDatabase();
        // Stored titles are escaped once; escaping that again keeps a quote from ending the literal.
        String query = "SELECT language_id FROM table_languages WHERE language_title = '"
                + escapeSql(escapeSql(title)) + "'";
        Cursor cursor = database.rawQuery(query, null);
        // 0 stands for not found; autoincrement ids start at 1, so it never names a real row.
        int id = 0;
        // With an empty result moveToFirst returns false and id stays 0.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        // The cursor is closed on both paths, found or not.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return id;
    }

    /**
     * Stores a category from the selected photo's number and order and returns the new row id, or
     * -1 if the insert fails. getCategories only lists it once a 'type_category' title row has
     * this id as its parent.
     */
    public static long insertCategory(SelectedPhoto selectedPhoto) {
        SQLiteDatabase database = getDatabase();
        int number = selectedPhoto.getNumber();
        int order = selectedPhoto.getOrder();

        ContentValues values = new ContentValues();
        values.put("category_number", number);
        values.put("category_order", order);

        return database.insert("table_categories", null, values);
    }

    /**
     * The category id ties the folder to its category. Returns the
     * new row id, or -1 on failure.
     */
    public static long insertFolder(PhotoWithRank photoWithRank) {
        SQLiteDatabase database = getDatabase();
        int number = photoWithRank.getNumber();
        int order = photoWithRank.getOrder();
        // The schema declares no foreign key, so any int is stored as the category id without a
        // check.
        int categoryId = photoWithRank.getCategoryId();

        ContentValues values = new ContentValues();
        values.put("folder_number", number);
        values.put("folder_order", order);
        values.put("category_id", categoryId);

        return database.insert("table_folders", null, values);
    }

    /**
     * The category's item count, name, description and thumbnail URL fill the language number,
     * title, code and status columns in that order.
     */
    public static long insertLanguage(Category category) {
        SQLiteDatabase database = getDatabase();
        int number = category.getItemCount();
        // Escaped before storing, so a name like it's is kept as it''s. ContentValues binds the
        // value, so the doubled quote stays in the column, and getLanguage and getLanguageTitles
        // undo it with unescapeSql.
        String title = escapeSql(category.getName());
        String code = escapeSql(category.getDescription());
        String status = escapeSql(category.getThumbnailUrl());

        ContentValues values = new ContentValues();
        values.put("language_number", number);
        values.put("language_title", title);
        values.put("language_code", code);
        values.put("language_status", status);

        return database.insert("table_languages", null, values);
    }

    /**
     * The folder id ties the image to its folder. A status of
     * "deleted" hides the image from the joined readers.
     */
    public static long insertImage(PhotoModel photoModel) {
        SQLiteDatabase database = getDatabase();
        int number = photoModel.getNumber();
        int order = photoModel.getOrder();
        int folderId = photoModel.getFolderId();
        // The URL and status are stored escaped. A status of exactly deleted holds no quote, so
        // escaping leaves it unchanged and the readers' != 'deleted' test still matches it.
        String photoUrl = escapeSql(photoModel.getImageUrl());
        String status = escapeSql(photoModel.getStatus());

        ContentValues values = new ContentValues();
        values.put("image_number", number);
        values.put("image_order", order);
        values.put("folder_id", folderId);
        values.put("image_photo_url", photoUrl);
        values.put("image_status", status);

        return database.insert("table_images", null, values);
    }

    /**
     * Stores one display name for a parent row in one language. The type, such as 'type_image',
     * 'type_folder' or 'type_category', decides which table's id title_parent_id is joined against
     * in the readers.
     */
    public static long insertTitle(Title title) {
        SQLiteDatabase database = getDatabase();
        int parentId = title.getParentId();
        int languageId = title.getLanguageId();
        String name = escapeSql(title.getName());
        // The title's path goes into title_image_url, which the joined image readers return as the
        // image URL in place of image_photo_url.
        String imageUrl = escapeSql(title.getPath());
        String type = escapeSql(title.getType());

        ContentValues values = new ContentValues();
        values.put("title_parent_id", parentId);
        values.put("language_id", languageId);
        values.put("title_name", name);
        values.put("title_image_url", imageUrl);
        values.put("title_type", type);

        return database.insert("table_titles", null, values);
    }

    /**
     * Looks a language up by its row id. On a miss the result is a Category from the no-argument
     * constructor.
     */
    public static Category getLanguage(int id) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query("table_languages", new String[]{
                        "language_id", "language_number", "language_title",
                        "language_code", "language_status"}, "language_id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        Category category = new Category();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            // Column indexes follow the projection above, not the table layout.
            category =
                    new Category(cursor.getInt(0), cursor.getInt(1),
                            unescapeSql(cursor.getString(2)),
                            unescapeSql(cursor.getString(3)),
                            unescapeSql(cursor.getString(4)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return category;
    }

    /**
     * Returns the live image with this number that has a 'type_image' title in the given language,
     * taking the lowest image_order when several rows match. Otherwise it returns an empty
     * PhotoModel.
     */
    public static PhotoModel getImage(int number, int languageId) {
        SQLiteDatabase database = getDatabase();
        // Name and URL come from the title row, so an image with no title in this language yields
        // no row at all.
        String query = "SELECT table_images.image_id, "
                + "table_images.image_number, "
                + "table_images.image_order, "
                + "table_titles.title_name, "
                + "table_images.folder_id, "
                + "table_titles.title_image_url, "
                + "table_images.image_status FROM table_images, table_titles "
                + "WHERE table_images.image_number = " + number + " "
                + "AND table_titles.language_id = " + languageId + " "
                + "AND table_images.image_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_image' "
                + "AND table_images.image_status != 'deleted' "
                + "ORDER BY table_images.image_order ASC";
        Cursor cursor = database.rawQuery(query, null);
        PhotoModel photoModel = new PhotoModel();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            // Column 5 is title_image_url, which fills the model's URL; image_photo_url is not
            // read here.
            photoModel = new PhotoModel(cursor.getInt(0), cursor.getInt(1),
                    cursor.getInt(2), unescapeSql(cursor.getString(3)),
                    cursor.getInt(4), unescapeSql(cursor.getString(5)),
                    unescapeSql(cursor.getString(6)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoModel;
    }

    /**
     * Finds the title of one parent row for a language and type. The ids are ints placed straight
     * into the text, and only the type is escaped.
     */
    public static Title getTitle(int parentId, int languageId, String type) {
        SQLiteDatabase database = getDatabase();
        String query = "SELECT * FROM table_titles WHERE title_parent_id = "
                + parentId + " AND language_id = " + languageId
                + " AND title_type = '" + escapeSql(type) + "'";
        Cursor cursor = database.rawQuery(query, null);
        Title title = new Title();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            // SELECT * returns the columns in the create statement's order: title_id,
            // title_parent_id, language_id, title_name, title_image_url, title_type, which is the
            // order the Title constructor receives them.
            title =
                    new Title(cursor.getInt(0), cursor.getInt(1),
                            cursor.getInt(2), unescapeSql(cursor.getString(3)),
                            unescapeSql(cursor.getString(4)),
                            unescapeSql(cursor.getString(5)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return title;
    }

    /**
     * Searches live image titles in one language by a case-insensitive substring match, ordered by
     * name and capped at 100 rows.
     */
    public static ArrayList<PhotoModel> searchImages(String query, int languageId) {
        SQLiteDatabase database = getDatabase();
        ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
        // Double escaping matches the once-escaped stored names: a search for it's becomes
        // it''''s, which the SQL literal reads as it''s, the form kept in title_name. A null query
        // becomes an empty string here.
        query = escapeSql(escapeSql(query));
        String selection =
                "SELECT table_images.image_id, "
                        + "table_images.image_number, "
                        + "table_images.image_order, "
                        + "table_titles.title_name, "
                        + "table_images.folder_id, "
                        + "table_titles.title_image_url, "
                        + "table_images.image_status "
                        + "FROM table_images, table_titles "
                        + "WHERE table_images.image_id = table_titles.title_parent_id "
                        + "AND table_titles.title_type = 'type_image' "
                        + "AND table_titles.language_id = " + languageId + " "
                        + "AND table_images.image_status != 'deleted'";
        // Checked after escaping, so an empty or null search adds no filter and returns all live
        // images up to the cap. The % and _ characters in the search text are not escaped and act
        // as LIKE wildcards.
        if (!TextUtils.isEmpty(query)) {
            selection +=
                    " AND LOWER (table_titles.title_name) LIKE LOWER ('%" + query
                            + "%')";
        }
        selection += " ORDER BY table_titles.title_name ASC LIMIT 100";
        Cursor cursor = database.rawQuery(selection, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                PhotoModel photoModel =
                        new PhotoModel(cursor.getInt(0), cursor.getInt(1),
                                cursor.getInt(2), unescapeSql(cursor.getString(3)),
                                cursor.getInt(4), unescapeSql(cursor.getString(5)),
                                unescapeSql(cursor.getString(6)));
                photoModels.add(photoModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoModels;
    }

    /**
     * Creates the shared helper only once; later calls keep the first helper, even when given
     * another Context. Building the helper does not open the database; that happens on the first
     * getDatabase call.
     */
    public static void init(Context context) {
        if (helper == null) {
            Log.i("DBAdapter", context.toString());
            helper = new DatabaseHelper(context);
        }
    }

    /**
     * The insert result is not returned.
     */
    public static void insertSettings(PhotoInfo photoInfo) {
        // Each call adds a new row instead of replacing one. getSettings reads just the first row
        // the cursor returns, so an older row can still be the one read unless deleteSettings runs
        // first.
        SQLiteDatabase database = getDatabase();
        String sorting = escapeSql(photoInfo.getSorting());
        String stayAwake = escapeSql(photoInfo.getKeepAwake());
        String version = escapeSql(photoInfo.getVersion());
        String autoUpdate = escapeSql(photoInfo.getAutoUpdate());
        int language_id = photoInfo.getLanguageId();
        String dataPath = escapeSql(photoInfo.getPath());

        ContentValues values = new ContentValues();
        values.put("setting_sorting", sorting);
        values.put("setting_stay_awake", stayAwake);
        values.put("setting_version", version);
        values.put("setting_auto_update", autoUpdate);
        values.put("setting_language_id", language_id);
        values.put("setting_data_path", dataPath);

        database.insert("table_settings", null, values);
    }

    public static boolean isInitialized() {
        return helper != null;
    }

    /**
     * Rewrites number and order of the row whose category_id equals the photo's id. Returns how
     * many rows changed, 0 when no row has that id.
     */
    public static int updateCategory(SelectedPhoto selectedPhoto) {
        SQLiteDatabase database = getDatabase();
        int id = selectedPhoto.getId();
        int number = selectedPhoto.getNumber();
        int order = selectedPhoto.getOrder();

        ContentValues values = new ContentValues();
        values.put("category_number", number);
        values.put("category_order", order);

        return database.update("table_categories", values, "category_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Same pattern for folders: matched by folder_id and returning the changed row count, so
     * moving a folder to another category is just a new category id here.
     */
    public static int updateFolder(PhotoWithRank photoWithRank) {
        SQLiteDatabase database = getDatabase();
        int id = photoWithRank.getId();
        int order = photoWithRank.getOrder();
        int number = photoWithRank.getNumber();
        int categoryId = photoWithRank.getCategoryId();

        ContentValues values = new ContentValues();
        values.put("folder_number", number);
        values.put("folder_order", order);
        values.put("category_id", categoryId);

        return database.update("table_folders", values, "folder_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Uses the same column mapping and escaping as insertLanguage, matched by the category's id.
     */
    public static int updateLanguage(Category category) {
        SQLiteDatabase database = getDatabase();
        int id = category.getId();
        int number = category.getItemCount();
        String title = escapeSql(category.getName());
        String code = escapeSql(category.getDescription());
        String status = escapeSql(category.getThumbnailUrl());

        ContentValues values = new ContentValues();
        values.put("language_number", number);
        values.put("language_title", title);
        values.put("language_code", code);
        values.put("language_status", status);

        return database.update("table_languages", values, "language_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Setting the status to deleted here hides the image from every joined reader and from
     * countImages, while its row and title rows stay in place.
     */
    public static int updateImage(PhotoModel photoModel) {
        SQLiteDatabase database = getDatabase();
        int id = photoModel.getId();
        int number = photoModel.getNumber();
        int order = photoModel.getOrder();
        int folderId = photoModel.getFolderId();
        String photoUrl = escapeSql(photoModel.getImageUrl());
        String status = escapeSql(photoModel.getStatus());

        ContentValues values = new ContentValues();
        values.put("image_number", number);
        values.put("image_order", order);
        values.put("folder_id", folderId);
        values.put("image_photo_url", photoUrl);
        values.put("image_status", status);

        return database.update("table_images", values, "image_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Matched by setting_id, so the PhotoInfo must carry the id read back by getSettings. An id
     * that names no row changes nothing and returns 0.
     */
    public static int updateSettings(PhotoInfo photoInfo) {
        SQLiteDatabase database = getDatabase();
        int id = photoInfo.getId();
        String sorting = escapeSql(photoInfo.getSorting());
        String stayAwake = escapeSql(photoInfo.getKeepAwake());
        String version = escapeSql(photoInfo.getVersion());
        String autoUpdate = escapeSql(photoInfo.getAutoUpdate());
        int language_id = photoInfo.getLanguageId();
        String dataPath = escapeSql(photoInfo.getPath());

        ContentValues values = new ContentValues();
        values.put("setting_sorting", sorting);
        values.put("setting_stay_awake", stayAwake);
        values.put("setting_version", version);
        values.put("setting_auto_update", autoUpdate);
        values.put("setting_language_id", language_id);
        values.put("setting_data_path", dataPath);

        return database.update("table_settings", values, "setting_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * SQLiteDatabase.update returns an int count, which is widened to long here.
     */
    public static long updateTitle(Title title) {
        SQLiteDatabase database = getDatabase();
        int id = title.getId();
        int parentId = title.getParentId();
        int languageId = title.getLanguageId();
        String name = escapeSql(title.getName());
        String imageUrl = escapeSql(title.getPath());
        String type = escapeSql(title.getType());

        ContentValues values = new ContentValues();
        values.put("title_parent_id", parentId);
        values.put("language_id", languageId);
        values.put("title_name", name);
        values.put("title_image_url", imageUrl);
        values.put("title_type", type);

        return database.update("table_titles", values, "title_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Works like getLanguage but is keyed on language_number. If several rows share that number,
     * only the first the cursor returns is used.
     */
    public static Category getLanguageByNumber(int number) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query("table_languages", new String[]{
                        "language_id", "language_number", "language_title",
                        "language_code", "language_status"}, "language_number=?",
                new String[]{String.valueOf(number)}, null, null, null, null);
        Category category = new Category();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            category =
                    new Category(cursor.getInt(0), cursor.getInt(1),
                            unescapeSql(cursor.getString(2)),
                            unescapeSql(cursor.getString(3)),
                            unescapeSql(cursor.getString(4)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return category;
    }

    /**
     * Takes the database as a parameter instead of calling getDatabase, because it runs inside
     * onUpgrade while the helper is still opening the database, and a nested getWritableDatabase
     * call there is refused.
     */
    private static String serializeSettings(SQLiteDatabase database) {
        String query = "SELECT * FROM table_settings";
        Cursor cursor = database.rawQuery(query, null);
        // 0: setting_id
        // 1: setting_sorting
        // 2: setting_stay_awake
        // 3: setting_version
        // 4: setting_auto_update
        // 5: setting_language_id
        // 6: setting_data_path
        String data = "";
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            String glue = ",";
            // Fields are joined in column order with commas and no quoting. For a row 1, name, on,
            // 3, off, 2, /data the text is 1,name,on,3,off,2,/data. With no row the result stays
            // an empty string.
            data +=
                    cursor.getInt(0) + glue + unescapeSql(cursor.getString(1)) + glue
                            + unescapeSql(cursor.getString(2)) + glue
                            + unescapeSql(cursor.getString(3)) + glue
                            + unescapeSql(cursor.getString(4)) + glue + cursor.getInt(5)
                            + glue + unescapeSql(cursor.getString(6));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return data;
    }

    /**
     * sqlEscapeString doubles each single quote and wraps the text in quotes, and the substring
     * drops those outer quotes. For example, it's becomes 'it''s', then it''s. Null becomes an
     * empty string, which keeps inserts from hitting the not null columns.
     */
    private static String escapeSql(String string) {
        String result = "";
        if (string != null) {
            result = DatabaseUtils.sqlEscapeString(string);
            result = result.substring(1, result.length() - 1);
        }
        return result;
    }

    /**
     * Lists the folders of one category that have a 'type_folder' title in the language, ordered
     * by folder_order. Folders have no status column, so no folder is filtered out.
     */
    public static ArrayList<PhotoWithRank> getFolders(int categoryId,
                                                      int languageId) {
        SQLiteDatabase database = getDatabase();
        ArrayList<PhotoWithRank> folders = new ArrayList<PhotoWithRank>();
        String query = "SELECT table_folders.folder_id, "
                + "table_folders.folder_number, "
                + "table_folders.folder_order, "
                + "table_titles.title_name, "
                + "table_folders.category_id "
                + "FROM table_folders, table_titles "
                + "WHERE table_folders.category_id = " + categoryId + " "
                + "AND table_titles.language_id = " + languageId + " "
                + "AND table_folders.folder_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_folder' "
                + "ORDER BY table_folders.folder_order ASC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                // The fifth constructor argument is always passed as 0 here, and the name comes
                // from the title row.
                PhotoWithRank photoWithRank =
                        new PhotoWithRank(cursor.getInt(0), cursor.getInt(1),
                                cursor.getInt(2), unescapeSql(cursor.getString(3)),
                                0, cursor.getInt(4));
                folders.add(photoWithRank);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return folders;
    }

    /**
     * Closes the open database but keeps the helper. isInitialized stays true, init will not build
     * a new helper, and the next getDatabase call opens the database again.
     */
    public static void close() {
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Reads the category row by number with no title join, so the name is empty and the last
     * argument is 0. An unknown number yields a SelectedPhoto from the no-argument constructor.
     */
    public static SelectedPhoto getCategoryByNumber(int number) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query("table_categories", new String[]{
                        "category_id", "category_number", "category_order"},
                "category_number=?", new String[]{String.valueOf(number)}, null,
                null, null, null);
        SelectedPhoto selectedPhoto = new SelectedPhoto();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            selectedPhoto =
                    new SelectedPhoto(cursor.getInt(0), cursor.getInt(1),
                            cursor.getInt(2), "", 0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return selectedPhoto;
    }

    /**
     * With no settings row the result is a PhotoInfo from the no-argument constructor. Only one
     * row is read even when several exist.
     */
    public static PhotoInfo getSettings() {
        SQLiteDatabase database = getDatabase();
        String query = "SELECT * FROM table_settings";
        Cursor cursor = database.rawQuery(query, null);
        // 0: setting_id
        // 1: setting_sorting
        // 2: setting_stay_awake
        // 3: setting_version
        // 4: setting_auto_update
        // 5: setting_language_id
        // 6: setting_data_path
        PhotoInfo photoInfo = new PhotoInfo();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            photoInfo =
                    new PhotoInfo(cursor.getInt(0),
                            unescapeSql(cursor.getString(1)),
                            unescapeSql(cursor.getString(2)),
                            unescapeSql(cursor.getString(3)),
                            unescapeSql(cursor.getString(4)), cursor.getInt(5),
                            unescapeSql(cursor.getString(6)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoInfo;
    }

    /**
     * Undoes one level of escapeSql: each pair of quotes becomes one, so it''s reads back as it's.
     * Four quotes in a row come back as two. Null columns become empty strings.
     */
    private static String unescapeSql(String string) {
        String result = "";
        if (string != null) {
            result = string.replace("''", "'");
        }
        return result;
    }

    /**
     * Lists the live images of one folder that have titles in the language, in image_order. Its
     * conditions are the same as countImages, so the list length equals that count.
     */
    public static ArrayList<PhotoModel> getImagesByFolder(int folderId,
                                                          int languageId) {
        SQLiteDatabase database = getDatabase();
        ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
        String query = "SELECT table_images.image_id, "
                + "table_images.image_number, "
                + "table_images.image_order, "
                + "table_titles.title_name, "
                + "table_images.folder_id, "
                + "table_titles.title_image_url, "
                + "table_images.image_status FROM table_images, table_titles "
                + "WHERE table_images.folder_id = " + folderId + " "
                + "AND table_titles.language_id = " + languageId + " "
                + "AND table_images.image_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_image' "
                + "AND table_images.image_status != 'deleted' "
                + "ORDER BY table_images.image_order ASC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                PhotoModel photoModel =
                        new PhotoModel(cursor.getInt(0), cursor.getInt(1),
                                cursor.getInt(2), unescapeSql(cursor.getString(3)),
                                cursor.getInt(4), unescapeSql(cursor.getString(5)),
                                unescapeSql(cursor.getString(6)));
                photoModels.add(photoModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoModels;
    }

    /**
     * Reads the folder row by number with no title join, so the name is empty. Column 3 is
     * category_id, the last constructor argument.
     */
    public static PhotoWithRank getFolderByNumber(int number) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query("table_folders", new String[]{
                        "folder_id", "folder_number", "folder_order", "category_id"},
                "folder_number=?", new String[]{String.valueOf(number)}, null,
                null, null, null);
        PhotoWithRank photoWithRank = new PhotoWithRank();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            photoWithRank =
                    new PhotoWithRank(cursor.getInt(0), cursor.getInt(1),
                            cursor.getInt(2), "", 0, cursor.getInt(3));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoWithRank;
    }

    /**
     * Names of all languages whose status is not deleted, sorted ascending by their stored escaped
     * text. Each is unescaped before it is returned and can be passed to getLanguageIdByTitle.
     */
    public static ArrayList<String> getLanguageTitles() {
        SQLiteDatabase database = getDatabase();
        ArrayList<String> titles = new ArrayList<String>();
        String query = "SELECT language_title "
                + "FROM table_languages "
                + "WHERE language_status != 'deleted' "
                + "ORDER BY language_title ASC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                String title = unescapeSql(cursor.getString(0));
                titles.add(title);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return titles;
    }

    /**
     * Picks up to numberOf live images in the language in random order. random() is evaluated anew
     * for each row, so each call can return a different set. A numberOf of 0 returns an empty
     * list.
     */
    public static ArrayList<PhotoModel> getRandomImages(int numberOf,
                                                        int languageId) {
        SQLiteDatabase database = getDatabase();
        ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
        // DISTINCT drops result rows that are exact copies, such as one image with two identical
        // titles in the same language.
        String query = "SELECT DISTINCT "
                + "table_images.image_id, "
                + "table_images.image_number, "
                + "table_images.image_order, "
                + "table_titles.title_name, "
                + "table_images.folder_id, "
                + "table_titles.title_image_url, "
                + "table_images.image_status FROM table_images, table_titles "
                + "WHERE table_images.image_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_image' "
                + "AND table_titles.language_id = " + languageId + " "
                + "AND table_images.image_status != 'deleted' "
                + "ORDER BY random() LIMIT " + numberOf;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                PhotoModel photoModel =
                        new PhotoModel(cursor.getInt(0), cursor.getInt(1),
                                cursor.getInt(2), unescapeSql(cursor.getString(3)),
                                cursor.getInt(4), unescapeSql(cursor.getString(5)),
                                unescapeSql(cursor.getString(6)));
                photoModels.add(photoModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoModels;
    }

    /**
     * A null where clause deletes every row, and the number of removed rows is returned.
     */
    public static int deleteSettings() {
        SQLiteDatabase database = getDatabase();
        return database.delete("table_settings", null, null);
    }

    /**
     * Reads straight from table_images with no title join and no status filter, so deleted images
     * are found too. The name is empty and the URL is image_photo_url.
     */
    public static PhotoModel getImageByNumber(int number) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query("table_images", new String[]{
                        "image_id", "image_number", "image_order", "folder_id",
                        "image_photo_url", "image_status"}, "image_number=?",
                new String[]{String.valueOf(number)}, null, null, null, null);
        PhotoModel photoModel = new PhotoModel();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            photoModel =
                    new PhotoModel(cursor.getInt(0), cursor.getInt(1),
                            cursor.getInt(2), "", cursor.getInt(3),
                            unescapeSql(cursor.getString(4)),
                            unescapeSql(cursor.getString(5)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoModel;
    }

    /**
     * Counts image title rows per name over live images. Ties keep no set order, and a negative
     * numberOf means no limit.
     */
    public static ArrayList<TitleCount> getTopTitles(int numberOf, int languageId) {
        SQLiteDatabase database = getDatabase();
        ArrayList<TitleCount> titleCounts = new ArrayList<TitleCount>();
        // For live images titled Sunset, Sunset and Beach the result is Sunset with 2, then Beach
        // with 1. Grouping is by exact stored name, so Sunset and sunset count apart.
        String query = "SELECT " + "table_titles.title_name, "
                + "COUNT(table_titles.title_name) AS `Count` "
                + "FROM table_titles, table_images "
                + "WHERE table_images.image_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_image' "
                + "AND table_titles.language_id = " + languageId + " "
                + "AND table_images.image_status != 'deleted' "
                + "GROUP BY table_titles.title_name " + "ORDER BY `Count` DESC "
                + "LIMIT " + numberOf;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                String title = unescapeSql(cursor.getString(0));
                int count = cursor.getInt(1);
                TitleCount titleCount = new TitleCount(title, count);
                titleCounts.add(titleCount);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return titleCounts;
    }

    /**
     * Clears every language row; title rows that refer to them by language_id stay.
     */
    public static int deleteLanguages() {
        SQLiteDatabase database = getDatabase();
        return database.delete("table_languages", null, null);
    }

    /**
     * Counts the rows of the same join that getFolders reads, so it equals that list's size. The
     * number comes from cursor.getCount on the joined result.
     */
    public static int countFolders(int categoryId, int languageId) {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT * FROM table_folders, table_titles "
                + "WHERE table_folders.category_id = " + categoryId + " "
                + "AND table_titles.language_id = " + languageId + " "
                + "AND table_folders.folder_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_folder'";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    /**
     * Lists categories that have a 'type_category' title in the language, in category_order.
     * Categories without such a title are left out.
     */
    public static ArrayList<SelectedPhoto> getCategories(int languageId) {
        SQLiteDatabase database = getDatabase();
        ArrayList<SelectedPhoto> selectedPhotos = new ArrayList<SelectedPhoto>();
        String query = "SELECT table_categories.category_id, "
                + "table_categories.category_number, "
                + "table_categories.category_order, "
                + "table_titles.title_name "
                + "FROM table_categories, table_titles "
                + "WHERE table_titles.language_id = " + languageId + " "
                + "AND table_categories.category_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_category' "
                + "ORDER BY table_categories.category_order ASC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                SelectedPhoto selectedPhoto =
                        new SelectedPhoto(cursor.getInt(0), cursor.getInt(1),
                                cursor.getInt(2), unescapeSql(cursor.getString(3)), 0);
                selectedPhotos.add(selectedPhoto);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return selectedPhotos;
    }

    /**
     * Removes categories only; folders keep their category_id values.
     */
    public static int deleteCategories() {
        SQLiteDatabase database = getDatabase();
        return database.delete("table_categories", null, null);
    }

    /**
     * Returns 0 when the folder or language has no matching live rows. The cursor is closed right
     * after counting.
     */
    public static int countImages(int folderId, int languageId) {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT * FROM table_images, table_titles "
                + "WHERE table_images.folder_id = " + folderId + " "
                + "AND table_titles.language_id = " + languageId + " "
                + "AND table_images.image_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_image' "
                + "AND table_images.image_status != 'deleted'";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    /**
     * Ids come from autoincrement and only grow, so ordering by image_id descending puts the most
     * recently inserted images first. At most 50 are returned.
     */
    public static ArrayList<PhotoModel> getLatestImages(int languageId) {
        SQLiteDatabase database = getDatabase();
        ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
        String query = "SELECT table_images.image_id, "
                + "table_images.image_number, "
                + "table_images.image_order, "
                + "table_titles.title_name, "
                + "table_images.folder_id, "
                + "table_titles.title_image_url, "
                + "table_images.image_status FROM table_images, table_titles "
                + "WHERE table_images.image_id = table_titles.title_parent_id "
                + "AND table_titles.title_type = 'type_image' "
                + "AND table_titles.language_id = " + languageId + " "
                + "AND table_images.image_status != 'deleted' "
                + "ORDER BY image_id DESC LIMIT 50";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            do {
                PhotoModel photoModel =
                        new PhotoModel(cursor.getInt(0), cursor.getInt(1),
                                cursor.getInt(2), unescapeSql(cursor.getString(3)),
                                cursor.getInt(4), unescapeSql(cursor.getString(5)),
                                unescapeSql(cursor.getString(6)));
                photoModels.add(photoModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photoModels;
    }

    public static int deleteFolders() {
        SQLiteDatabase database = getDatabase();
        return database.delete("table_folders", null, null);
    }

    /**
     * Removes every image row. Titles that point at these images stay until deleteTitles runs.
     */
    public static int deleteImages() {
        SQLiteDatabase database = getDatabase();
        return database.delete("table_images", null, null);
    }

    public static int deleteTitles() {
        SQLiteDatabase database = getDatabase();
        return database.delete("table_titles", null, null);
    }

    /**
     * Clears the favorites table, whose rows hold only an image_id.
     */
    public static int deleteFavorites() {
        SQLiteDatabase database = getDatabase();
        return database.delete("table_favorites", null, null);
    }

    /**
     * Counts all settings rows. A result of 0 means getSettings returns a PhotoInfo from the
     * no-argument constructor.
     */
    public static int countSettings() {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT  * FROM table_settings";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    public static int countLanguages() {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT * FROM table_languages";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    public static int countCategories() {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT * FROM table_categories";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    public static int countFolderRows() {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT * FROM table_folders";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    /**
     * Counts every image row, deleted ones included, unlike countImages.
     */
    public static int countAllImages() {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT * FROM table_images";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    public static int countFavorites() {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT * FROM table_favorites";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    /**
     * Counts title rows of every type and language together.
     */
    public static int countTitles() {
        SQLiteDatabase database = getDatabase();
        int rowCount = 0;
        String query = "SELECT * FROM table_titles";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed()) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    /**
     * Synchronized on the class, so two threads do not open the helper at the same time.
     * getWritableDatabase creates or upgrades the file on the first call and returns the open
     * database after that.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Opens the file DB_Photo_Gallery at schema version 4. A new file triggers onCreate, and a
     * stored lower version triggers onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "DB_Photo_Gallery", null, 4);
        }

        /**
         * Creates all tables of the gallery database.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("DBAdapter", "new create");
            // All tables are created in one try: if one statement fails, the later ones are
            // skipped and the error is only logged, so no exception reaches the caller.
            try {
                // Every column is not null. escapeSql turns null text into an empty string, so the
                // inserts in this class do not break these constraints.
                db.execSQL("create table table_settings("
                        + "setting_id integer primary key autoincrement, "
                        + "setting_sorting text not null, "
                        + "setting_stay_awake text not null, "
                        + "setting_version text not null, "
                        + "setting_auto_update text not null, "
                        + "setting_language_id integer not null, "
                        + "setting_data_path text not null);");
                db.execSQL("create table table_languages("
                        + "language_id integer primary key autoincrement, "
                        + "language_number integer not null, "
                        + "language_title text not null, "
                        + "language_code text not null, "
                        + "language_status text not null);");
                db.execSQL("create table table_categories("
                        + "category_id integer primary key autoincrement, "
                        + "category_number integer not null, "
                        + "category_order integer not null);");
                db.execSQL("create table table_folders("
                        + "folder_id integer primary key autoincrement, "
                        + "folder_number integer not null, "
                        + "folder_order integer not null, "
                        + "category_id integer not null);");
                db.execSQL("create table table_images("
                        + "image_id integer primary key autoincrement, "
                        + "image_number integer not null, "
                        + "image_order integer not null, "
                        + "folder_id integer not null, "
                        + "image_photo_url text not null, "
                        + "image_status text not null);");
                db.execSQL("create table table_titles("
                        + "title_id integer primary key autoincrement, "
                        + "title_parent_id integer not null, "
                        + "language_id integer not null, "
                        + "title_name text not null, "
                        + "title_image_url text not null, "
                        + "title_type text not null);");
                db.execSQL("create table table_favorites("
                        + "favorite_id integer primary key autoincrement, "
                        + "image_id integer not null);");
            } catch (Exception e) {
                Log.i("DBAdapter", "Exception onCreate() exception");
            }
        }

        /**
         * Records the upgrade in AppConfig, drops all tables and creates
         * them again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion,
                              int newVersion) {
            Log.e("DBAdapter",
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + " ...");
            // Records in AppConfig that an upgrade ran and the version it started from.
            AppConfig.remoteSyncEnabled = true;
            AppConfig.remoteStatus = oldVersion;
            // Saved only from versions 1 to 3. It has to come before the drop below, or no
            // settings row would be left to read.
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3) {
                // The old settings row is kept as a comma-separated string
                // before the tables are dropped.
                AppConfig.remoteSettingsData = serializeSettings(database);
            }

            // Drops every table, so all rows are lost. onCreate then builds the version 4 schema
            // again empty.
            for (String name : DatabaseAdapter.tableNames) {
                database.execSQL("DROP TABLE IF EXISTS " + name);
            }
            onCreate(database);
        }
    }
}
