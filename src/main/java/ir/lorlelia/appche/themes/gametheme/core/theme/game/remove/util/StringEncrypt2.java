package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util;

import ir.lorlelia.appche.themes.gametheme.core.build.TextHelper;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;

/**
 * The reverse step, and the undoing of StringEncrypt3.p3, whose pair swap is its own inverse.
 */
public class StringEncrypt2 extends TextHelper {
    public String p2(String text) {
        return reverse2(text);
    }

    public String rp3(String text) {
        // Swapping the pairs twice restores the text: "abcd" becomes "badc" and then "abcd" again.
        return new StringEncrypt3().p3(text);
    }

    public String stepTwo(String text) {
        return rp3(text);
    }
}
