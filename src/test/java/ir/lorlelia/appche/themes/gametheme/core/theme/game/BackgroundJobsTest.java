package ir.lorlelia.appche.themes.gametheme.core.theme.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.lorlelia.appche.themes.gametheme.core.broadcast.PaymentEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.EnergyAlarm;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Test
    public void theEnergyAlarmNotifiesThatEnergyIsFull() {
        Application app = RuntimeEnvironment.getApplication();
        // Called directly, so no alarm needs to be scheduled for the test.
        new EnergyAlarm().onReceive(app, new Intent(app, EnergyAlarm.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The energy notification is posted under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        // Only the start of the text is checked, so the rest of the message may change.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("ذهن شما"));
        // Tapping the notification must open the splash screen.
        assertEquals("ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.GameSplashActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void paymentsAreKeptUntilSynced() {
        Application app = RuntimeEnvironment.getApplication();
        UserDataStore store = new UserDataStore(app);
        PaymentEvent payment = new PaymentEvent(app);
        payment.setOrderId("order-1");
        payment.setPayload("ir.example.pack");
        payment.setSku("coins_500");
        payment.setAmount("5000");
        payment.setAppVersionCode(1);
        payment.setTime(1000);
        store.storePayment(payment);

        // A purchase is looked up by its payload.
        assertTrue(store.isAppPurchased("ir.example.pack"));
        assertFalse(store.isAppPurchased("ir.example.other"));
        // false lists the unsynced payments and true the synced ones. Marking a payment by id
        // moves it from one list to the other.
        assertEquals(1, store.getPayments(false).size());
        store.setPaymentSynced(store.getPayments(false).get(0).getId());
        assertEquals(0, store.getPayments(false).size());
        assertEquals("coins_500", store.getPayments(true).get(0).getSku());
    }
}
