// Stand-in for the market billing helper (a billing service, not rebuilt here; see README). It answers unpaid.
package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util;

public class SkuDetails {
    private String price;

    public String getPrice() {
        return price;
    }
}
