// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk;

import android.app.Activity;

/**
 * A stand-in rewarded ad: showing it opens it, reports it watched to the end and closes it.
 */
public class TapsellAd {
    private final String zoneId;

    TapsellAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isRewardedAd() {
        return true;
    }

    public void show(Activity activity, TapsellShowOptions options, TapsellAdShowListener listener) {
        // Always reports the ad watched to the end at once.
        listener.onOpened(this);
        if (Tapsell.rewardListener != null) {
            Tapsell.rewardListener.onAdShowFinished(this, true);
        }
        listener.onClosed(this);
    }
}
