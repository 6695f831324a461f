/*
 * Stores a one-time flag in the ALERTINFOS preferences file. storeDemoAlert writes "done" under
 * the key demoAlert, and getDemoAlert returns that value, or null if it was never stored.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import android.content.Context;
import android.content.SharedPreferences;

public class DemoAlertData {
    static String MY_PREFS_NAME = "ALERTINFOS";



    public static String getDemoAlert(Context context)
    {

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, 0);
        String demoAlert = prefs.getString("demoAlert", null);

        return demoAlert;

    }

    public static void storeDemoAlert(Context context)
    {

        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, 0).edit();
        editor.putString("demoAlert", "done");
        // commit() writes synchronously, and its boolean result is ignored.
        editor.commit();

    }

}
