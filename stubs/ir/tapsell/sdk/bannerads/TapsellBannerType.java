// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.bannerads;

public enum TapsellBannerType {
    BANNER_320x50
}
