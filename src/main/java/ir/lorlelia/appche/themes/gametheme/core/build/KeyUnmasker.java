package ir.lorlelia.appche.themes.gametheme.core.build;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2.StringEncrypt5;

public class KeyUnmasker extends StringEncrypt5 {
    /**
     * unmask runs the inherited rp6, the same as StringWrapper.wrap.
     */
    public String unmask(String text) {
        return rp6(text);
    }
}
