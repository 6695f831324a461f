// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    private int cacheType;

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
}
