/*
 * Persists app and theme records in an SQLite file kept on external storage, and handles the files
 * that go with them. Each database method opens the writable database from the helper, reads or
 * writes one table, and closes it before returning, so no handle is kept between calls. Theme rows
 * keep their screenshot list and action list as JSON text. insertTheme encodes them with
 * javaArrayToJsonArray and actionsToJsonArray, and getThemes and getThemeFromId decode them with
 * jsonArrayToJavaArray and parseActionsFromJson. Static helpers also store and read single strings
 * in private shared preferences.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStore extends SQLiteOpenHelper {

    static String dbName = "info.db";
    /**
     * Every storage path derives from this root; for theme id 7 the APK is expected at basePath +
     * "Themes/7/file.apk", and app 7's folder is basePath + "Apps/7/".
     */
    public static final String basePath = Environment.getExternalStorageDirectory() + "/Appche/";
    public static final String themesPath = basePath + "Themes/";
    public static final String appsPath = basePath + "Apps/";
    /**
     * Needed for package lookups in isAppInstalled and for starting the installer in
     * requestThemeInstall.
     */
    Context context;


    // Constructor
    public DataStore(Context context) {
        // The name passed is an absolute path, so the database file sits directly under basePath,
        // which is where isDbFileExist looks; 10 is the schema version the helper compares with
        // the file's version.
        super(context, basePath + dbName, null, 10);
        this.context = context;
    }

    /**
     * Runs when the helper opens a database file that does not exist yet and creates both tables;
     * package is UNIQUE in apch_apps, so two app rows cannot share a package name.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // themes
        String query = "CREATE TABLE `apch_themes` (`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,`name`\tTEXT NOT NULL,`desc`\tTEXT NOT NULL,`packageName`\tTEXT NOT NULL,`thumb_path`\tINTEGER NOT NULL,`screen_shots`\tTEXT NOT NULL,`actions`\tTEXT NOT NULL);";
        sqLiteDatabase.execSQL(query);
        // apps
        query = "CREATE TABLE `apch_apps` (`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,`name`\tTEXT NOT NULL,`package`\tTEXT UNIQUE,`icon_path`\tTEXT,`versionCode`\tINTEGER,`versionName`\tTEXT,`themeId`\tINTEGER NOT NULL,`buildTime`\tINTEGER NOT NULL);";
        sqLiteDatabase.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    public ArrayList<AppObject> getApps() {
        ArrayList<AppObject> dataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM apch_apps";
        SQLiteDatabase db = this.getWritableDatabase();
        // On an empty table moveToFirst returns false, so the loop is skipped and an empty list is
        // returned.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                AppObject item = new AppObject();
                // Columns are looked up by name, so this mapping does not depend on the column
                // order that SELECT * returns.
                item.setDbId(cursor.getLong(cursor.getColumnIndex("id")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
                item.setIconPath(cursor.getString(cursor.getColumnIndex("icon_path")));
                item.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
                item.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
                item.setThemeId(cursor.getLong(cursor.getColumnIndex("themeId")));
                item.setBuildTime(cursor.getLong(cursor.getColumnIndex("buildTime")));
                dataList.add(item);
            } while (cursor.moveToNext());
        }
        db.close();
        return dataList;
    }

    public ArrayList<ThemeObject> getThemes() {
        ArrayList<ThemeObject> dataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM apch_themes";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ThemeObject item = new ThemeObject();
                item.setDbId(cursor.getLong(cursor.getColumnIndex("id")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                item.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                item.setThumbPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
                // Decodes the JSON text written by insertTheme; text that fails to parse gives an
                // empty or partial list instead of an exception.
                item.setScreenShots(jsonArrayToJavaArray(cursor.getString(cursor.getColumnIndex("screen_shots"))));
                item.setActions(parseActionsFromJson(cursor.getString(cursor.getColumnIndex("actions"))));
                dataList.add(item);
            } while (cursor.moveToNext());
        }
        db.close();

        return dataList;
    }

    /**
     * Returns null when no row has this id; the database is closed on both branches.
     */
    public ThemeObject getThemeFromId(long dbId) {
        ThemeObject dataList = null;
        String selectQuery = "SELECT  * FROM apch_themes where id = " + dbId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            ThemeObject item = new ThemeObject();
            item.setDbId(cursor.getLong(cursor.getColumnIndex("id")));
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
            item.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
            item.setThumbPath(cursor.getString(cursor.getColumnIndex("thumb_path")));
            item.setScreenShots(jsonArrayToJavaArray(cursor.getString(cursor.getColumnIndex("screen_shots"))));
            item.setActions(parseActionsFromJson(cursor.getString(cursor.getColumnIndex("actions"))));
            dataList = item;
            db.close();
        }
        else
            db.close();
        return dataList;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, for example when the package is already stored,
     * and that -1 is also written into the object's dbId.
     */
    public long insertApp(AppObject pEbo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues val = new ContentValues();
        val.put("name", pEbo.getName());
        val.put("package", pEbo.getPackageName());
        val.put("icon_path", pEbo.getIconPath());
        val.put("versionCode", pEbo.getVersionCode());
        val.put("versionName", pEbo.getVersionName());
        val.put("themeId", pEbo.getThemeId());
        val.put("buildTime", pEbo.getBuildTime());

        long id = db.insert("apch_apps", null, val);
        pEbo.setDbId(id);
        db.close();
        return id;
    }

    /**
     * Rewrites every column of the row whose id equals the object's dbId, which is passed as a
     * bound argument; if no row matches, nothing changes.
     */
    public void updateApp(AppObject pEbo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues val = new ContentValues();
        val.put("name", pEbo.getName());
        val.put("package", pEbo.getPackageName());
        val.put("icon_path", pEbo.getIconPath());
        val.put("versionCode", pEbo.getVersionCode());
        val.put("versionName", pEbo.getVersionName());
        val.put("themeId", pEbo.getThemeId());
        val.put("buildTime", pEbo.getBuildTime());

        String selection = String.format("%s=?", "id");
        String[] selectionArgs = {"" + pEbo.getDbId()};

        db.update("apch_apps", val, selection, selectionArgs);
        db.close();
    }

    public AppObject getAppFromId(long dbId) {
        AppObject dataList = null;
        String selectQuery = "SELECT  * FROM apch_apps where id = " + dbId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            AppObject item = new AppObject();
            item.setDbId(cursor.getLong(cursor.getColumnIndex("id")));
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
            item.setIconPath(cursor.getString(cursor.getColumnIndex("icon_path")));
            item.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
            item.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
            item.setThemeId(cursor.getLong(cursor.getColumnIndex("themeId")));
            item.setBuildTime(cursor.getLong(cursor.getColumnIndex("buildTime")));
            dataList = item;
            db.close();
        }
        else
            db.close();
        return dataList;
    }

    /**
     * Screenshots and actions are turned into JSON strings before they are stored, the reverse of
     * the decoding in getThemes.
     */
    public long insertTheme(ThemeObject pEbo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues val = new ContentValues();
        val.put("name", pEbo.getName());
        val.put("desc", pEbo.getDesc());
        val.put("packageName", pEbo.getPackageName());
        val.put("thumb_path", pEbo.getThumbPath());
        val.put("screen_shots", javaArrayToJsonArray(pEbo.getScreenShots()));
        val.put("actions", actionsToJsonArray(pEbo.getActions()));

        long id = db.insert("apch_themes", null, val);
        pEbo.setDbId(id);
        db.close();
        return id;
    }

    /**
     * Converts each element with toString, so stored text ["a", 3] comes back as "a" and "3"; if
     * the text is not a JSON array, the exception is printed and an empty list is returned.
     */
    public ArrayList<String> jsonArrayToJavaArray(String pLt){
        ArrayList<String> dList = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(pLt);
            if(arr != null){
                int l = arr.length();
                for(int i=0;i<l;i++){
                    dList.add(arr.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dList;
    }

    /**
     * Builds the text that jsonArrayToJavaArray reads back; an empty list gives "[]".
     */
    public String javaArrayToJsonArray(ArrayList<String> pLt){
        JSONArray arr = new JSONArray();
        for(int i=0;i<pLt.size();i++){
            arr.put(pLt.get(i));
        }
        return arr.toString();
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Checks only that the APK exists at the fixed per-theme path that requestThemeInstall opens.
     */
    public boolean isThemeFileExist(long themId){
        String installFile = themesPath + themId + "/file.apk";
        File f = new File(installFile);
        return f.exists();
    }

    /**
     * Opens this theme's stored APK with the package-archive MIME type so the system installer
     * handles it; FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    public void requestThemeInstall(long themId){
        String installFile = themesPath + themId + "/file.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(installFile)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * commit writes the value synchronously before it returns; its boolean result is ignored.
     */
    public static void storeItForMe(Activity activity, String scope,String key,String value) {
        SharedPreferences prefs = activity.getSharedPreferences(scope, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String giveItToMe(Activity activity, String scope,String key) {
        SharedPreferences prefs = activity.getSharedPreferences(scope, Context.MODE_PRIVATE);
        // Returns null when the key was never stored in this scope.
        return prefs.getString(key, null);
    }

    public boolean isDbFileExist(){
        String installFile = basePath + dbName;
        File f = new File(installFile);
        return f.exists();
    }

    /**
     * Each element must be an object with string keys name and action; a missing key or an element
     * that is not an object stops the parse, and the actions read before it are kept.
     */
    public ArrayList<Action> parseActionsFromJson(String json) {
        ArrayList<Action> actions = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject actionObject = jsonArray.getJSONObject(i);
                String actionName = actionObject.getString("name");
                String actionValue = actionObject.getString("action");
                actions.add(new Action(actionName, actionValue));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actions;
    }

    /**
     * Writes each Action as {"name": ..., "action": ...}, the shape parseActionsFromJson expects,
     * so a round trip keeps both the name and the URI.
     */
    public String actionsToJsonArray(ArrayList<Action> actions) {
        JSONArray vArray = new JSONArray();
        try {
            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                JSONObject obj = new JSONObject();
                obj.put("name", action.getName());
                obj.put("action", action.getActionUri());
                vArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vArray.toString();
    }

    public boolean isAppIdExist(long dbId) {
        SQLiteDatabase itemDB = this.getWritableDatabase();

        // build query
        String itemQuery = "SELECT id FROM apch_apps WHERE id=" + dbId;

        Cursor cursor = itemDB.rawQuery(itemQuery, null);
        // Any row returned means the id is present.
        if (cursor.getCount() > 0) {
            itemDB.close();
            // item exist
            return true;
        }
        else{
            itemDB.close();
            return false;
        }
    }

    public void deleteAppDirectory(long appId) {
        String appPath = appsPath + appId + "/";
        File dir = new File(appPath);
        try {
            // Deletes the folder and everything in it; an IOException is printed and swallowed, so
            // the caller carries on.
            FileUtils.deleteDirectory(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that two deletes on the same instance do not interleave; the row is removed
     * first, then the app's folder under appsPath.
     */
    public synchronized void deleteApp(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "apch_apps" + " where id=" + id);
        db.close();
        deleteAppDirectory(id);
    }


}
