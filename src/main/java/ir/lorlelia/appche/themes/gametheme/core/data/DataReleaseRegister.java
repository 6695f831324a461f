/*
 * A SQLite key-value store on the same val.db layout, where every value in app_values passes
 * through DataSec regardless of its key. Values are encoded with encTextImportantPackage on write
 * and decoded with decTextImportantPackage on read. A missing key gets its default from
 * GameReleaseInitializer, which is inserted encoded. storeItForMe and giveItToMe share the
 * instance lock, but simpleQuery and the creation callbacks do not take it.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.init.GameReleaseInitializer;

public class DataReleaseRegister extends SQLiteOpenHelper {

	public static String dbName = "val.db";

	Context context;

	/**
	 * Unlike DataRegister, this constructor leaves the write-ahead logging setting alone.
	 */
	public DataReleaseRegister(Context context, String dbpath) {
		super(context, dbpath + dbName, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_STABLES = "CREATE TABLE `app_values` (" +
				"`key`	TEXT NOT NULL UNIQUE," +
				"`value`	TEXT NOT NULL" +
				");";
		db.execSQL(CREATE_STABLES);

		String CREATE_CACHE_TABLE = "CREATE TABLE `app_cache` (" +
				"`key`	TEXT NOT NULL UNIQUE," +
				"`value`	TEXT NOT NULL" +
				");";
		db.execSQL(CREATE_CACHE_TABLE);

		// Seeding receives the db being created, so it can insert rows through simpleQuery before
		// the helper returns.
		GameReleaseInitializer.setDefaultDatas(context, this, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String DROP_THEMES_TABLE = "DROP TABLE IF EXISTS apch_themes";
		db.execSQL(DROP_THEMES_TABLE);
		String DROP_APPS_TABLE = "DROP TABLE IF EXISTS apch_apps";
		db.execSQL(DROP_APPS_TABLE);
		onCreate(db);
	}


	public synchronized void storeItForMe(String key, String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		String CREATE_Query = "INSERT OR REPLACE INTO app_values (key, value)" +
				"VALUES ( ?, ?);";

		SQLiteStatement mystatement = db.compileStatement(CREATE_Query);

		// 1st argument
		mystatement.bindString(1, key);

		// 2nd argument, encrypted
		mystatement.bindString(2, DataSec.encTextImportantPackage(context, value));

		mystatement.execute();
	}

	/**
	 * A plain insert that fails on an existing key. It is used only after giveItToMe has found no
	 * row.
	 */
	public void simpleQuery(SQLiteDatabase db, String key, String value) {

		String CREATE_Query = "insert into app_values (key,value) values  (?, ?) ;";
		SQLiteStatement mystatement = db.compileStatement(CREATE_Query);

		// 1st argument
		mystatement.bindString(1, key);

		// 2nd argument
		mystatement.bindString(2, DataSec.encTextImportantPackage(context,value));
		mystatement.execute();
	}

	/**
	 * Stored values are decoded before they are returned. For a key that was missing, the string
	 * passed to decTextImportantPackage is the raw default, not the encoded form just inserted.
	 */
	public synchronized String giveItToMe(String key) {
		//Select Query
		String selectQuery = "select value from app_values where key = ?;";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{key});
		String value = null;
		if (cursor.moveToFirst()) {
			do {
				value = cursor.getString(cursor.getColumnIndex("value"));
			} while (cursor.moveToNext());
		}

		if (value == null) {
			String defaultString = GameReleaseInitializer.getDefault(context, key);
			// A key with no default is neither inserted nor decoded.
			if (defaultString == null) {
				return null;
			}
			simpleQuery(db, key, defaultString);       //save string to db
			value = defaultString;
		}

		return DataSec.decTextImportantPackage(context, value);
	}
}
