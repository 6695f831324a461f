/*
 * A key-value store kept in a SQLite file named val.db, with one table for game values and a
 * second, untouched by any transformation, for cache entries. storeItForMe and giveItToMe read and
 * write the values table, and a missing key falls back to a default from GameReleaseInitializer,
 * which is then inserted. The key "levels" is special: it holds a JSON array whose per-object
 * "answer" strings are encoded through DataSec on write and decoded on read. If a stored answer
 * already contains one of the game's own characters, the data is taken as not yet encoded and is
 * saved again.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.game.NewMainGameView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.init.GameInitializer;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.init.GameReleaseInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRegister extends SQLiteOpenHelper {

	/**
	 * The same name is used by DataReleaseRegister, so with the same dbpath both helpers open the
	 * same file.
	 */
	public static String dbName = "val.db";

	Context context;

	public DataRegister(Context context, String dbpath) {
		// dbpath is concatenated directly, so it must already end with a separator, e.g.
		// "/data/x/" gives "/data/x/val.db".
		super(context, dbpath + dbName, null, 1);

		// Keeps the default rollback journal instead of write-ahead logging.
		setWriteAheadLoggingEnabled(false);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// key is UNIQUE, which is what lets INSERT OR REPLACE in storeItForMe overwrite an
		// existing row instead of adding one.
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

		// Seeding gets the db handle that is still being created, and runs only when the file is
		// first made.
		GameInitializer.setDefaultDatas(context, this, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop older table if existed
		String DROP_THEMES_TABLE = "DROP TABLE IF EXISTS apch_themes";
		db.execSQL(DROP_THEMES_TABLE);
		String DROP_APPS_TABLE = "DROP TABLE IF EXISTS apch_apps";
		db.execSQL(DROP_APPS_TABLE);

		// Create tables again
		onCreate(db);
	}


	/**
	 * Inserts or overwrites one row. A "levels" value goes through encLevelAns first, and if that
	 * returns null because the JSON was bad, bindString rejects the null with
	 * IllegalArgumentException.
	 */
	public void storeItForMe(String key, String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		String CREATE_Query = "INSERT OR REPLACE INTO app_values (key, value)" +
				"VALUES (?, ?);";

		String value2;

		if (key.equals("levels")) {
			value2 = encLevelAns(context, value);
		} else {
			value2 = value;
		}

		SQLiteStatement mystatement = db.compileStatement(CREATE_Query);

		// 1st argument
		mystatement.bindString(1, key);

		// 2nd argument level data
		mystatement.bindString(2, value2);

		mystatement.execute();
	}

	/**
	 * Parses the text as a JSON array of objects and replaces each "answer" with its encoded form,
	 * leaving other fields as they were. For example, [{"answer":"x","hard":"true"}] comes back
	 * with only "answer" changed. Any exception, such as a missing answer or an element that is
	 * not an object, makes the whole result null.
	 */
	public static String encLevelAns(Context context, String value2) {
		try {
			JSONArray arrayJson = new JSONArray(value2);

			for (int i = 0; i < arrayJson.length(); i++) {
				JSONObject object = arrayJson.getJSONObject(i);
				String ans = object.getString("answer");
				String newAns = DataSec.encTextImportantPackage(context,ans);
				object.put("answer", newAns);
			}
			value2 = arrayJson.toString();
		} catch (Exception e) {
			value2 = null;
		}
		return value2;
	}

	/**
	 * A plain insert, not insert-or-replace, on a db the caller supplies. giveItToMe calls it only
	 * for a key it just failed to find; a duplicate key would make execute throw a constraint
	 * exception.
	 */
	public void simpleQuery(SQLiteDatabase db, String key, String value) {

		String value2;
		if (key.equals("levels")) {
			value2 = encLevelAns(context, value);
		} else {
			value2 = value;
		}
		String CREATE_Query = "insert into app_values (key,value) values  (?, ?) ;";
		SQLiteStatement mystatement = db.compileStatement(CREATE_Query);

		// 1st argument
		mystatement.bindString(1, key);

		// 2nd argument
		mystatement.bindString(2, value2);
		mystatement.execute();
	}

	/**
	 * Reads one value, inserting the default when the key is absent. For "levels" it returns the
	 * JSON with answers decoded and "hard" filled in, or null when the JSON cannot be parsed.
	 */
	public String giveItToMe(String key) {
		//Select Query
		String selectQuery = "select value from app_values where key = ?;";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{key});
		String value = null;
		// UNIQUE on key allows at most one row, so the loop keeps the last and only match.
		if (cursor.moveToFirst()) {
			do {
				value = cursor.getString(cursor.getColumnIndex("value"));
			} while (cursor.moveToNext());
		}

		// If there is no default either, value stays null and is returned as null for ordinary
		// keys.
		if (value == null) {
			String defaultString = GameReleaseInitializer.getDefault(context,key);
			if (defaultString != null)
				simpleQuery(db, key, defaultString);       //save string to db
			value = defaultString;
		}

		// Objects without "hard" get the string "false", so callers can always read that field.
		if (key.equals("levels")) {
			String value2;
			boolean persian = false;
			try {
				JSONArray arrayJson = new JSONArray(value);
				JSONArray dexarrayJson = new JSONArray();
				for (int i = 0; i < arrayJson.length(); i++) {
					JSONObject object = arrayJson.getJSONObject(i);
					String ans = object.getString("answer");
					// Finding any character from NewMainGameView's chars array in an answer means
					// that answer was stored unencoded.
					for (int i2 = 0; i2 < new NewMainGameView(context).chars.length; i2++) {
						if (ans.contains(new NewMainGameView(context).chars[i2] + "")) {
							persian = true;
							// Throwing leaves both loops at once and skips decoding the rest of
							// the array.
							throw new NotEncException();//persian
						}
					}
					String newAns = DataSec.decTextImportantPackage(context, ans);
					object.put("answer", newAns);
					if (!object.has("hard"))
						object.put("hard", "false");
					dexarrayJson.put(object);
				}
				value2 = dexarrayJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				value2 = null;
			} catch (NotEncException e) {
				e.printStackTrace();

				// plain answers found: store them again so they get encrypted
				if (persian) {
					storeItForMe(key, value);
				}
				return value;
			}
			value = value2;
		}
		return value;
	}

	//cache database
	public void storeCacheForMe(String key, String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		storeCacheForMeQuery(db, key, value);
	}

	public void storeCacheForMeQuery(SQLiteDatabase db, String key, String value) {
		String CREATE_Query = "INSERT OR REPLACE INTO app_cache (key, value)" +
				"VALUES ( ?, ?);";

		SQLiteStatement mystatement = db.compileStatement(CREATE_Query);

		// 1st argument
		mystatement.bindString(1, key);

		// 2nd argument
		mystatement.bindString(2, value);

		mystatement.execute();
	}

	/**
	 * Returns the cached value or null; unlike giveItToMe, it looks up no default and inserts
	 * nothing.
	 */
	public String giveCacheToMe(String key) {
		//Select Query
		String selectQuery = "select value from app_cache where key = ?;";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{key});
		String value = null;
		if (cursor.moveToFirst()) {
			do {
				value = cursor.getString(cursor.getColumnIndex("value"));
			} while (cursor.moveToNext());
		}

		return value;
	}
}
