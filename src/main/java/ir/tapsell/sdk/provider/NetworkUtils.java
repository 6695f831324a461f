package ir.tapsell.sdk.provider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Pair;

import ir.tapsell.sdk.network.Clock;
import ir.tapsell.sdk.network.NetworkInfoProvider;

import java.lang.reflect.Method;

public class NetworkUtils {
    public static long getElapsedTime() {
        return Clock.getInstance().getElapsedTime();
    }

    /**
     * Returns a value clamped to 10..100, or 100 when no usage info is available. Type 0 means
     * 100. Type 1 scales the second value against graceTimeInSec; for example, 30 against 120
     * gives 25. Type 2 uses the second value as is. Unknown types give -1, which the clamp turns
     * into 10.
     */
    public static long getQuotaPercent(Context context, long graceTimeInSec){
        long percent;
        Pair<Integer, Long> networInfo = NetworkInfoProvider.getUsageInfo(context);
        if (networInfo != null) {
            switch (networInfo.first) {
                case 0:
                    percent = 100;
                    break;
                case 1:
                    long bytesUsed = (networInfo.second > graceTimeInSec) ? graceTimeInSec : networInfo.second;
                    // Divides by zero when graceTimeInSec is 0.
                    percent = (bytesUsed * 100) / graceTimeInSec;
                    break;
                case 2:
                    percent = networInfo.second;
                    break;
                default:
                    percent = -1;
                    break;
            }
            if (percent < 10) {
                percent = 10;
            } else if (percent > 100) {
                percent = 100;
            }
        } else {
            percent = 100;
        }
        return percent;
    }

    public static Boolean isMobileDataEnabled(Context context){
        Boolean mobileDataEnabled = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            // getMobileDataEnabled is not public API, so it is reached through reflection. Any
            // failure returns null rather than false.
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            mobileDataEnabled =  (Boolean)method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileDataEnabled;
    }
}
