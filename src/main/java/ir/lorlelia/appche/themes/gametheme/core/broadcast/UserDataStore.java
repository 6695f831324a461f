/*
 * SQLite helper for "user.db" at schema version 1; onCreate creates the payments table. Payments
 * are written by storePayment, read back as PaymentEvent objects by getPayments, flagged by
 * setPaymentSynced after the server confirms them, and matched by payload in isAppPurchased. Each
 * of these methods opens the database itself and closes it before returning, so callers hold no
 * connection between calls.
 */
package ir.lorlelia.appche.themes.gametheme.core.broadcast;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class UserDataStore extends SQLiteOpenHelper {

	/**
	 * Database file name; a different name would open a separate, empty database.
	 */
	static String dbName = "user.db";

	Context context;

	public UserDataStore(Context context) {
		// Schema version 1; passing a higher number makes the framework call onUpgrade on existing
		// installs.
		super(context, dbName, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Every column is NOT NULL and orderId is UNIQUE, so storing a second payment with the
		// same order id, or one with a null field, fails the insert.
		String query3 = "CREATE TABLE `payments` (`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"`orderId` TEXT NOT NULL UNIQUE," +
				"`payload` TEXT NOT NULL ," +
				"`sku` TEXT NOT NULL," +
				"`buildTime` INTEGER NOT NULL," +
				"`appVersionCode` INTEGER NOT NULL," +
				"`amount` TEXT NOT NULL," +
				"`sync` INTEGER NOT NULL);";



		database.execSQL(query3);

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
		// An upgrade drops payments and recreates the table, losing every stored row, including
		// unsynced ones.
		String query3 = "DROP TABLE IF EXISTS payments";
		database.execSQL(query3);
		onCreate(database);
	}

	public void storeEvent(AppEvent appEvent) {
	}

	public ArrayList<AppEvent> getUnSyncedEvents() {

		ArrayList<AppEvent> appEventObjects = new ArrayList<AppEvent>();

		String selectQuery = "SELECT  * FROM events where sync = " + AppEvent.UNSYNC;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			do {
				AppEvent appEventObject = new AppEvent(context);

				appEventObject.setId(cursor.getLong(cursor.getColumnIndex("id")));
				appEventObject.setPage(cursor.getString(cursor.getColumnIndex("page")));
				appEventObject.setAction(cursor.getString(cursor.getColumnIndex("action")));
				appEventObject.setData(cursor.getString(cursor.getColumnIndex("data")));
				appEventObject.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				appEventObject.setIsSynced(cursor.getInt(cursor.getColumnIndex("sync")) == AppEvent.SYNC);
				appEventObjects.add(appEventObject);
			} while (cursor.moveToNext());
		}
		database.close();
		return appEventObjects;
	}
	public void setAppEventSynced(long id) {

		SQLiteDatabase database = this.getWritableDatabase();
		database.execSQL("UPDATE events SET sync = " + AppEvent.SYNC + " WHERE id = " + id + ";");
		database.close();
	}
	/**
	 * Sets sync to AppEvent.SYNC (1), the same value as PaymentEvent.SYNC; because id is a long,
	 * the built statement holds only a number.
	 */
	public void setPaymentSynced(long id) {

		SQLiteDatabase database = this.getWritableDatabase();
		database.execSQL("UPDATE payments SET sync = " + AppEvent.SYNC + " WHERE id = " + id + ";");
		database.close();
	}

	public void deleteSyncedRows() {
		SQLiteDatabase db = this.getWritableDatabase();
		String DELETE_SYNCED_PACKS = "DELETE FROM events WHERE sync = " + AppEvent.SYNC;
		db.execSQL(DELETE_SYNCED_PACKS);
		db.close();
	}

	public void setDbLastModified(long buildTime, long lastmodify) {
		SQLiteDatabase database = this.getWritableDatabase();
		database.execSQL("INSERT OR REPLACE INTO dbuploads (buildTime, lastmodify ) VALUES ( " + buildTime + "," + lastmodify + ");");
		database.close();
	}

	public long getLastModify(long buildTime) {

		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "select lastmodify from dbuploads where buildTime = '" + buildTime + "';";
		Cursor cursor = database.rawQuery(selectQuery, null);
		long value = -1;
		if (cursor.moveToFirst()) {

			do {

				value = cursor.getLong(cursor.getColumnIndex("lastmodify"));

			} while (cursor.moveToNext());
		}
		database.close();
		return value;
	}

	/**
	 * Writes one payment row, with its time stored as buildTime and sync taken from isSyncedInt,
	 * so a newly recorded purchase is stored as 0 and becomes pending for the next upload.
	 */
	public void storePayment(PaymentEvent paymentEvent) {

			SQLiteDatabase database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("orderId", paymentEvent.getOrderId());
			values.put("payload", paymentEvent.getPayload());
			values.put("sku", paymentEvent.getSku());
			values.put("amount", paymentEvent.getAmount());
			values.put("appVersionCode", paymentEvent.getAppVersionCode());
			values.put("buildTime", paymentEvent.getTime());
			values.put("sync", paymentEvent.isSyncedInt());
			// insert returns the new row id, or -1 when a constraint such as the unique orderId
			// rejects the row; that value becomes the event's id.
			long insertId = database.insert("payments", null, values);
			paymentEvent.setId(insertId);
			database.close();
	}


	/**
	 * true returns every payment and false returns only rows with sync 0; for example, with three
	 * rows of which one is synced, false gives two events.
	 */
	public ArrayList<PaymentEvent> getPayments(boolean total) {

		ArrayList<PaymentEvent> paymentEventsObjects = new ArrayList<PaymentEvent>();

		String selectQuery = "SELECT  * FROM payments";
		if(total==false)
		selectQuery+=" where sync = " + PaymentEvent.UNSYNC;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {

			do {
				// Each object starts from PaymentEvent(context) and then has every stored field
				// applied, so the app version comes from the row, not the running app.
				PaymentEvent paymentEventsObject = new PaymentEvent(context);

				paymentEventsObject.setId(cursor.getLong(cursor.getColumnIndex("id")));
				paymentEventsObject.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
				paymentEventsObject.setPayload(cursor.getString(cursor.getColumnIndex("payload")));
				paymentEventsObject.setSku(cursor.getString(cursor.getColumnIndex("sku")));
				paymentEventsObject.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
				paymentEventsObject.setAppVersionCode(cursor.getInt(cursor.getColumnIndex("appVersionCode")));
				paymentEventsObject.setTime(cursor.getLong(cursor.getColumnIndex("buildTime")));
				paymentEventsObject.setIsSynced(cursor.getInt(cursor.getColumnIndex("sync")) == PaymentEvent.SYNC);
				paymentEventsObjects.add(paymentEventsObject);
			} while (cursor.moveToNext());
		}
		database.close();
		return paymentEventsObjects;

	}

	/**
	 * Returns true when at least one payment row has payload equal to the argument; the value is
	 * bound as a ? argument, so quotes in it do not change the query.
	 */
	public boolean isAppPurchased(String purchasedPackage) {
		boolean result = false;
		Cursor cursor = null;
		SQLiteDatabase database = this.getReadableDatabase();

		try {
			String query = "SELECT COUNT(*) FROM payments WHERE payload = ?";
			cursor = database.rawQuery(query, new String[]{purchasedPackage});

			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				result = count > 0;
			}
		} finally {
			// the database is only closed together with an opened cursor
			if (cursor != null) {
				cursor.close();
				database.close();
			}
		}
		return result;
	}


}
