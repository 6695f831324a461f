// Stand-in for the market billing helper (a billing service, not rebuilt here; see README). It answers unpaid.
package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The market holds no price list here, so no sku has details.
 */
public class Inventory {
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
