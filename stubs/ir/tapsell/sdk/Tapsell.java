// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.sdk.provider.DataProvider;

/**
 * Initialisation hands the token to the SDK's data provider; an ad request gets one stand-in
 * rewarded ad.
 */
public class Tapsell {
    static TapsellRewardListener rewardListener;

    public static void initialize(Context context, String appKey) {
        DataProvider.init(context, appKey);
        DataProvider.getInstance().collectExtraInfo();
    }

    public static void setRewardListener(TapsellRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestAd(Context context, final String zoneId, TapsellAdRequestOptions options,
                                 final TapsellAdRequestListener listener) {
        // Always offers one ad, with no network request, unlike the real SDK, which asks its
        // server.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdAvailable(new TapsellAd(zoneId));
            }
        });
    }
}
