/*
 * Schedules, cancels and delivers a single reminder notification about energy. startCounter sets
 * an RTC_WAKEUP alarm ENERGY_GAP_TIME_MIN × energyNeedToMax minutes ahead, but only in release app
 * mode. cancelAlarm rebuilds an equal PendingIntent (same receiver class, request code 4645) so
 * that AlarmManager can match and drop it. When the alarm fires, onReceive posts a notification
 * that opens GameSplashActivity.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.level;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast.InternetConnectedBroadcast;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.NewMainShopView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.GameSplashActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;

import java.util.Calendar;

public class EnergyAlarm extends BroadcastReceiver {


    /**
     * Example: with a gap of 10 minutes and 3 energy missing, the alarm fires 30 minutes from now,
     * and 0 fires at once. Because the PendingIntent equals the earlier one, set replaces a
     * pending alarm instead of adding a second.
     */
    public static void startCounter(TotalBaseActivity mainActivity, int energyNeedToMax) {
        if (mainActivity.appMode == TotalBaseActivity.RELEASE.intValue()) {
            Intent startIntent = new Intent(mainActivity, EnergyAlarm.class);
            PendingIntent startPIntent = PendingIntent.getBroadcast(mainActivity, 4645, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            calendar.add(Calendar.MINUTE, GameConstantParams.ENERGY_GAP_TIME_MIN * energyNeedToMax);

            alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), startPIntent);
        }
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent startIntent = new Intent(context, EnergyAlarm.class);
        // Only an intent and request code identical to those used in startCounter produce a
        // PendingIntent that cancel can match.
        PendingIntent startPIntent = PendingIntent.getBroadcast(context, 4645, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarm.cancel(startPIntent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Notification.Builder.build() and BigTextStyle need API 16; older devices go through
        // InternetConnectedBroadcast.sendNotif instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification.Builder notif = new Notification.Builder(context)
                    .setContentTitle(NewMainShopView.getApplicationName(context))

                    .setContentText("ذهن شما در بالاترین سطح از انرژی قرار گرفت، به مسیرت ادامه بده ...")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText("ذهن شما در بالاترین سطح از انرژی قرار گرفت، به مسیرت ادامه بده ..."));

            Intent input = new Intent(context, GameSplashActivity.class);
            // Tapping the notification opens the splash activity, and FLAG_AUTO_CANCEL below
            // removes the notification after that tap.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, input, 0);

            notif.setContentIntent(pendingIntent);

            Notification notification = notif.build();

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notification.sound = alarmSound;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // A fixed id of 1 makes a later alarm replace the notification already shown rather
            // than add another.
            mgr.notify(1, notification);
        } else {
            InternetConnectedBroadcast.sendNotif(context, 5, "بالاترین سطح از انرژی",
                    NewMainShopView.getApplicationName(context),
                    "ذهن شما در بالاترین سطح از انرژی قرار گرفت، به مسیرت ادامه بده ...");
        }

    }

}
