/*
 * Holds one purchase record (order id, payload, SKU, amount, time, app version and sync flag) as
 * stored in the payments table by UserDataStore and sent to the server by ServerAsync. The
 * constructor captures only the package name and the current app version code. The other fields
 * come from setters, either when a purchase is recorded or when getPayments rebuilds a row.
 * toString produces the JSON that ServerAsync parses back into its upload array.
 */
package ir.lorlelia.appche.themes.gametheme.core.broadcast;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentEvent {

    /**
     * Row id in payments; storePayment sets it to the insert result, and the server reply names
     * rows by this value.
     */
    long id;
    /**
     * Stored in and read from the buildTime column of payments.
     */
    long time;
    String orderId,payload,sku;
    int appVersionCode;
    boolean isSynced;
    /**
     * Kept as text to match the TEXT amount column, so no numeric conversion happens on store or
     * load.
     */
    String amount;
    String packageName;
    Context context;

    public static int SYNC = 1;
    public static int UNSYNC = 0;

    /**
     * The version code here is the running app's; getPayments later overwrites it with the value
     * stored in the row.
     */
    public PaymentEvent(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        this.appVersionCode = AppEvent.getAppVersionCode(context);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayload() {
        return payload;
    }

    public String getSku() {
        return sku;
    }

    public String getAmount() {
        return amount;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public long getTime() {
        return time;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Gives 1 or 0 for the sync column; a new event that was never flagged is written as 0 and so
     * counts as pending.
     */
    public int isSyncedInt() {
        return isSynced ? SYNC : UNSYNC;
    }

    public void setIsSynced(boolean synced) {
        isSynced = synced;
    }

    /**
     * These keys are what the upload carries for each payment, and id is what lets the reply mark
     * individual rows; the method returns null if a put throws.
     */
    @Override
    public String toString() {
        JSONObject details = null;
        try {

            details = new JSONObject();
            details.put("id", id);
            details.put("packageName", packageName);
            details.put("orderId", orderId);
            details.put("payload", payload);
            details.put("sku", sku);
            details.put("amount", amount);
            details.put("appVersionCode", appVersionCode);
            details.put("time", time);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return details.toString();
    }
}
