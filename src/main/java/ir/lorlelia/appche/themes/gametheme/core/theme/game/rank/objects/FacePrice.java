package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects;

/**
 * A face on sale: priced in diamonds below 1000, otherwise bought in the market by its sku.
 */
public class FacePrice {
    /**
     * Fields are package-private, so code in this package can set them without the setters.
     * Nothing here checks the 1000 rule.
     */
    String tag, name, sku;
    int dimonds, price;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getDimonds() {
        return dimonds;
    }

    public void setDimonds(int dimonds) {
        this.dimonds = dimonds;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
