package ir.lorlelia.appche.themes.gametheme.core.build;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2.StringEncrypt5;

public class ByteArrayWrapper extends StringEncrypt5 {
    /**
     * wrap and transform both run the inherited rp6, so they always agree.
     */
    public String wrap(String text) {
        return rp6(text);
    }

    public String transform(String text) {
        return rp6(text);
    }
}
