package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1;

import ir.lorlelia.appche.themes.gametheme.core.build.TextHelper;

/**
 * The outer steps of the storage encoding: Base64 of the UTF-8 text, and the reverse.
 */
public class StringEncrypt1 extends TextHelper {
    /**
     * A null value is encoded as the empty text, so encoding never gives null.
     */
    public String p1(String text) {
        return encodeBase64(text == null ? "" : text);
    }

    /**
     * rp2 and stepOne both come down to TextHelper.reverse2, the same call StringEncrypt2.p2
     * makes.
     */
    public String rp2(String text) {
        return reverse2(text);
    }

    public String stepOne(String text) {
        return rp2(text);
    }
}
