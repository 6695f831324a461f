// Stand-in for the market billing helper (a billing service, not rebuilt here; see README). It answers unpaid.
package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util;

public class Purchase {
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final long purchaseTime;

    public Purchase(String orderId, String sku, String developerPayload, long purchaseTime) {
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
