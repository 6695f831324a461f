/*
 * Initializes the Tapsell ad SDK when the process starts and offers static lookups of ad zone
 * identifiers. All three methods read string values from the app's manifest meta-data bundle,
 * fetched through PackageManager with GET_META_DATA. The static getters need only a Context, so
 * any component can call them without going through the Application instance.
 */
package ir.lorlelia.appche.themes.gametheme.core.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ir.tapsell.sdk.Tapsell;

public class GameApplication extends Application {

	/**
	 * Runs once per process before any activity, service or receiver is created, so the SDK is
	 * initialized before other components start.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // The SDK app id comes from the meta-data key "TapsellToken"; if that key is absent,
            // getString returns null and that null is passed to initialize.
            String appId = bundle.getString("TapsellToken");
            Tapsell.initialize(this, appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value of meta-data key "TapsellGameStandardTablighgah", or null when the package
     * lookup throws NameNotFoundException or the key is absent.
     */
    public static String getTablighgahStandard(final Context context) {
        String adZoneId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            adZoneId = bundle.getString("TapsellGameStandardTablighgah");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return adZoneId;
    }
    /**
     * Same lookup as the method above, but for the key "TapsellGameVideoTablighgah".
     */
    public static String getVideoTablighgahStandard(final Context context) {
        String adZoneId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            adZoneId = bundle.getString("TapsellGameVideoTablighgah");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return adZoneId;
    }


}
