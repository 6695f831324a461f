package ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the block check keeps: this app's and this device's server ids, the time of the last check
 * and the block flag.
 */
public class BlockData {
    /**
     * Every key lives in this one preferences file, so renaming it loses the stored values.
     */
    static String MY_PREFS_NAME = "BLOCKINFOS";

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(MY_PREFS_NAME, 0);
    }

    private static void store(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is saved before store returns.
        editor.commit();
    }

    public static void storeAppDbId(Context context, String appDbId) {
        store(context, "appDbId", appDbId);
    }

    public static String getAppDbId(Context context) {
        // Null when it has never been stored.
        return prefs(context).getString("appDbId", null);
    }

    public static void storeMyDbId(Context context, String myDbId) {
        store(context, "myDbId", myDbId);
    }

    /**
     * Null until submitMe has registered this device.
     */
    public static String getMyDbId(Context context) {
        return prefs(context).getString("myDbId", null);
    }

    public static void storeBlock(Context context, String block) {
        store(context, "block", block);
    }

    /**
     * "true" when the last check found the app blocked.
     */
    public static String getBlock(Context context) {
        return prefs(context).getString("block", null);
    }

    public static void storeLastConnect(Context context, long time) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putLong("lastConnect", time);
        editor.commit();
    }

    /**
     * -1 when no check has been made.
     */
    public static long getLastConnect(Context context) {
        return prefs(context).getLong("lastConnect", -1);
    }
}
