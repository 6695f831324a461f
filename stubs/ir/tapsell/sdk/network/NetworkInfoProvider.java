// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.network;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Pair;

public class NetworkInfoProvider {
    /**
     * Kind 1 with the bytes this device has moved, or null where the platform does not count them.
     */
    public static Pair<Integer, Long> getUsageInfo(Context context) {
        long received = TrafficStats.getTotalRxBytes();
        long sent = TrafficStats.getTotalTxBytes();
        if (received == TrafficStats.UNSUPPORTED || sent == TrafficStats.UNSUPPORTED) {
            return null;
        }
        return Pair.create(1, received + sent);
    }
}
