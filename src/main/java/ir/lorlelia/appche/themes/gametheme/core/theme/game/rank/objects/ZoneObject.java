package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects;

/**
 * A zone of the rank map and how many users stand in it.
 */
public class ZoneObject {
    /**
     * id can be set but has no getter; only count is read back.
     */
    int id;
    int count;

    public void setId(int id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
