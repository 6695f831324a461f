package ir.lorlelia.appche.themes.gametheme.core.utils;

public class Urichecker {
    /**
     * Null gives false rather than throwing, and the prefix match is case-sensitive.
     */
    public static boolean isAssetsUri(String uri) {
        return uri != null && uri.startsWith("file:///android_asset/");
    }

    public static boolean isResourceUri(String uri) {
        return uri != null && uri.startsWith("android.resource://");
    }
}
