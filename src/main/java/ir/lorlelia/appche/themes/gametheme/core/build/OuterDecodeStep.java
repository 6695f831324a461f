package ir.lorlelia.appche.themes.gametheme.core.build;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;

public class OuterDecodeStep extends StringEncrypt2 {
    /**
     * apply runs the inherited rp3, the same as KeyTransformer.teat.
     */
    public String apply(String text) {
        return rp3(text);
    }
}
