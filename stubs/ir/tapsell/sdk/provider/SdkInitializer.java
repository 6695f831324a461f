// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.provider;

import android.content.Context;

/**
 * The real SDK reports the collected info to the ad server here; that server is not rebuilt, so
 * starting does nothing more.
 */
public class SdkInitializer {
    public SdkInitializer(Context context) {
    }

    public void start() {
    }
}
