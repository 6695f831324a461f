// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.provider;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;

/**
 * Reads the device, build, screen and connection facts that the SDK reports.
 */
public class DeviceInfoProvider {
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static void collectDeviceInfo(Context context, UserExtraInfo info) {
        info.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.setDeviceModel(Build.MODEL);
        info.setDeviceManufacturer(Build.MANUFACTURER);
        info.setDeviceBrand(Build.BRAND);
    }

    public static void collectBuildInfo(UserExtraInfo info) {
        info.setOs(Build.VERSION.RELEASE);
    }

    public static void collectScreenInfo(Context context, UserExtraInfo info) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.setScreenWidth(metrics.widthPixels);
        info.setScreenHeight(metrics.heightPixels);
        info.setScreenDensity(metrics.density);
        info.setScreenOrientation(context.getResources().getConfiguration().orientation);
    }

    public static void collectConnectionInfo(Context context, UserExtraInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        info.setNetworkType(network == null ? -1 : network.getType());
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        info.setCarrier(tm == null ? null : tm.getNetworkOperatorName());
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 2 for a tablet (smallest width of 600 dp or more), 1 for a phone.
     */
    public static int getDeviceType() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= 600 ? 2 : 1;
    }
}
