/*
 * Initialises the Tapsell SDK when the app process starts, using the TapsellToken string read from
 * the application's manifest meta-data.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import android.app.Application;
import android.content.pm.PackageManager;

import ir.tapsell.sdk.Tapsell;

public class TotalBaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String tapsellKey = null;
        try {
            // GET_META_DATA is needed for metaData to be filled. If the package lookup fails, the
            // SDK is not initialised and only the stack trace is printed.
            tapsellKey = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("TapsellToken");
            Tapsell.initialize(this, tapsellKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
