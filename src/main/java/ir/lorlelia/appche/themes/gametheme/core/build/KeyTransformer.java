package ir.lorlelia.appche.themes.gametheme.core.build;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;

public class KeyTransformer extends StringEncrypt2 {
    /**
     * teat runs the inherited rp3, the same as OuterDecodeStep.apply.
     */
    public String teat(String text) {
        return rp3(text);
    }
}
