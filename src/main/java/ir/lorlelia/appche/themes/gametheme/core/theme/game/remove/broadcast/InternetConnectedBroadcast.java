/*
 * Reacts to connectivity broadcasts. When the device is connected and the app's manifest metadata
 * marks it as not free, it starts a server sync with ServerAsync. If the app has no database id
 * yet, it first registers through BlockComponent.submitMe and syncs only in the completion
 * callback. If an id exists but no payments are stored, it does nothing. sendNotif is a separate
 * static helper that builds a notification which opens GameSplashActivity.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.ServerAsync;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockComponent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.OnSubmittedMeListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.GameSplashActivity;

public class InternetConnectedBroadcast extends BroadcastReceiver {

    /**
     * Records the network state seen by this receiver instance on its latest broadcast.
     */
    boolean connected = false;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // The whole receiver is a no-op when the context's package name equals this fixed package
        // name.
        if (context.getPackageName().equals("ir.lorlelia.appche"))
            return;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connected active network wins. Otherwise, a true no-connectivity extra ends handling.
        // When neither holds (no active network and the extra is absent or false), processing
        // continues with connected left as it was.
        if (networkInfo != null
                && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            connected = false;
            return;
        }

        int flags = PackageManager.GET_META_DATA;
        boolean isNotFree = false;
        // Any "pstr" value other than "nnp" marks the app as not free. A missing metaData bundle
        // or a missing key causes a NullPointerException in this chain, which is caught, logged
        // and ends handling.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), flags);
            String pstr = ai.metaData.getString("pstr");
            if (!pstr.equals("nnp")) {
                isNotFree = true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        if (!isNotFree) {
            return;
        }

        UserDataStore userDataStore = new UserDataStore(context);
        // Skip syncing when a database id already exists but the payment list is empty.
        if (userDataStore.getPayments(false).size() == 0
                && BlockData.getMyDbId(context) != null)
            return;

        // With an id, sync at once. Without one, register first so that ServerAsync runs only
        // after onSubmitted fires.
        if (BlockData.getMyDbId(context) != null) {
            new ServerAsync(context, false).execute();
        } else {
            BlockComponent.submitMe(context, BlockData.getAppDbId(context),
                    new OnSubmittedMeListener() {

                        @Override
                        public void onSubmitted() {
                            new ServerAsync(context, false).execute();
                        }
                    });
        }
    }

    /**
     * The tap intent opens GameSplashActivity with request code 0 and no flags. The icon is always
     * R.drawable.ic_launcher, and iconResId is passed to setNumber rather than used as the icon.
     */
    public static void sendNotif(Context context, int iconResId, String tickerText, String contentTitle, String contentText) {

        Intent openIntent = new Intent(context, GameSplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                openIntent, 0);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(tickerText);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(contentIntent);
        builder.setNumber(iconResId);
        Notification notification = builder.build();


    }

}
