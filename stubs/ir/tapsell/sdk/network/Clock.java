// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.network;

import android.os.SystemClock;

public class Clock {
    private static final Clock instance = new Clock();

    public static Clock getInstance() {
        return instance;
    }

    /**
     * Milliseconds since boot.
     */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime();
    }
}
