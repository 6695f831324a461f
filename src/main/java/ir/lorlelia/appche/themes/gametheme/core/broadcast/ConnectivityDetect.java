package ir.lorlelia.appche.themes.gametheme.core.broadcast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.lorlelia.appche.themes.gametheme.core.build.CodeGenerator;

public class ConnectivityDetect {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; a missing service counts as no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE".
     */
    public static String getConnectionTypeString(Context context) {
        NetworkInfo info = activeNetwork(context);
        // "DISCONNECTED" stands in for the type name when no network is active.
        return info == null ? "DISCONNECTED" : info.getTypeName();
    }

    public static String rev(String text) {
        return CodeGenerator.reverseString(text);
    }
}
