/*
 * Describes one analytics event plus a snapshot of the device and app taken when it is built:
 * manufacturer, model and time zone, network type, screen size, SDK level, a device code and the
 * app version code. The four-argument constructor also fills page, action, data and the current
 * time and marks the event unsynced. The one-argument constructor leaves those for setters, which
 * is how UserDataStore rebuilds rows. toString serializes the fields to JSON, and the static
 * helpers derive identifiers from Build.SERIAL; PaymentEvent reuses the version-code helper.
 */
package ir.lorlelia.appche.themes.gametheme.core.broadcast;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import ir.lorlelia.appche.themes.gametheme.core.utils.DisplayUtils;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEvent {

	/**
	 * Row id in the store, set through setId when an event is rebuilt from a cursor.
	 */
	long id;
	/**
	 * The compound fields join their parts with "___"; for example, a 1080 by 1920 screen gives
	 * size "1080___1920".
	 */
	String action, data, page, model, network, size, packageName,imei;
	int appVersionCode;
	long time;
	/**
	 * Kept as a boolean here and turned into the SYNC or UNSYNC integer by isSyncedInt when
	 * written to a sync column.
	 */
	boolean isSynced;
	int sdkVersion;

	Context context;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImei() {
		return imei;
	}

	public int isSyncedInt() {
		return isSynced ? SYNC : UNSYNC;
	}

	/**
	 * Integer values used in sync columns: 1 for sent rows, 0 for pending ones.
	 */
	public static int SYNC = 1;
	public static int UNSYNC = 0;

	public AppEvent(Context context, String page, String action, String data) {
		this.context = context;
		this.packageName = context.getPackageName();
		this.page = page;
		this.action = action;
		this.data = data;
		// Joins manufacturer, model and the default time zone id, giving a string such as
		// maker___model___zone.
		this.model = Build.MANUFACTURER + "___" + Build.MODEL + "___"
				+ TimeZone.getDefault().getID();
		// getNetworkType reads this.context, so context has to be assigned before this call, as it
		// is on the first line.
		this.network = getNetworkType();
		this.size = DisplayUtils.getScreenWidth(context) + "___"
				+ DisplayUtils.getScreenHeight(context);
		this.sdkVersion = Build.VERSION.SDK_INT;
		time = System.currentTimeMillis();
		isSynced = false;
		// The imei field holds getDeviceCode's result, which is the first half of Build.SERIAL.
		this.imei = getDeviceCode(context);
		this.appVersionCode = this.getAppVersionCode(context);

	}

	/**
	 * Used when rebuilding rows: page, action, data and time are left unset here (time 0, isSynced
	 * false) until the caller applies the stored values.
	 */
	public AppEvent(Context context) {
		this.context = context;
		this.packageName = context.getPackageName();
		this.imei = this.getDeviceCode(context);
		this.appVersionCode = this.getAppVersionCode(context);
		this.model = Build.MANUFACTURER + "___" + Build.MODEL + "___"
				+ TimeZone.getDefault().getID();
		this.network = getNetworkType();
		this.size = DisplayUtils.getScreenWidth(context) + "___"
				+ DisplayUtils.getScreenHeight(context);
		this.sdkVersion = Build.VERSION.SDK_INT;
	}
	/**
	 * Takes the first half of Build.SERIAL, with the length halved by integer division, and joins
	 * it with model and Android release using "_". For serial "ABCDEFGH" (length 8, half 4), model
	 * "X1" and release "10", the result is "ABCD_X1_10"; a 9-character serial also keeps 4
	 * characters.
	 */
	public static String getDeviceId(Context context) {
		String serial = Build.SERIAL;
		int serialLength = serial.length();
		int half = serialLength/2;
		String firstSerial = serial.substring(0, half);
		return firstSerial+"_"+Build.MODEL+"_"+Build.VERSION.RELEASE;
	}
	/**
	 * Only the serial prefix, computed the same way as in getDeviceId; for "ABCDEFGH" it returns
	 * "ABCD".
	 */
	public static String getDeviceCode(Context context) {
		String serial = Build.SERIAL;
		int serialLength = serial.length();
		int half = serialLength/2;
		return serial.substring(0, half);
	}
	/**
	 * Serial prefix plus model, without the release; for the example above it gives "ABCD_X1".
	 */
	public static String getDeviceIdUser(Context context) {
		String serial = Build.SERIAL;
		int serialLength = serial.length();
		int half = serialLength/2;
		String firstSerial = serial.substring(0, half);
		return firstSerial+"_"+Build.MODEL;
	}

	/**
	 * Reads versionCode from this package's PackageInfo, requested with no extra flags.
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pInfo.versionCode;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public boolean isSynced() {
		return isSynced;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetwork() {
		return network;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public String getAction() {
		return action;
	}

	public String getPage() {
		return page;
	}

	public String getData() {
		return data;
	}

	public void setIsSynced(boolean synced) {
		isSynced = synced;

	}

	/**
	 * Builds a JSON object with keys id, imei, package, version, page, action, data, model,
	 * network, size, sdkVersion and time; if any put throws JSONException, it returns null instead
	 * of a string.
	 */
	@Override
	public String toString() {
		JSONObject details = null;
		try {

			details = new JSONObject();
			details.put("id", id);
			details.put("imei", imei);
			details.put("package", packageName);
			details.put("version", appVersionCode);
			details.put("page", page);
			details.put("action", action);
			details.put("data", data);
			details.put("model", model);
			details.put("network", network);
			details.put("size", size);
			details.put("sdkVersion", sdkVersion);
			details.put("time", time);

		} catch (JSONException e) {
			details=null;
			e.printStackTrace();
		}
		if(details!=null)
		return details.toString();
		return null;
	}

	/**
	 * Asks ConnectivityDetect for the connection type string when a connection exists, otherwise
	 * returns "DISCONNECTED".
	 */
	public String getNetworkType() {
		return ConnectivityDetect.isConnected(context) ? ConnectivityDetect.getConnectionTypeString(context)
				: "DISCONNECTED";
	}
}
