/*
 * Reads and writes one string under the key "appId" in the private "ADINFO" shared-preferences
 * file. getAdAppId returns null until storeAdAppId has run at least once.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.Context;
import android.content.SharedPreferences;

public class AdInfoPreferences {

    static String AD_INFO_PREFERENCES="ADINFO";

    public static String getAdAppId(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences(AD_INFO_PREFERENCES, Context.MODE_PRIVATE);
        return settings.getString("appId", null);
    }

    public static void storeAdAppId(final Context context, final String appId) {
        final SharedPreferences settings = context.getSharedPreferences(AD_INFO_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("appId", appId);
        // commit writes synchronously before returning, so a getAdAppId call straight after sees
        // the new value.
        editor.commit();
    }
}
