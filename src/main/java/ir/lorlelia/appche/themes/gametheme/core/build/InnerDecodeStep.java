package ir.lorlelia.appche.themes.gametheme.core.build;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;

public class InnerDecodeStep extends StringEncrypt3 {
    /**
     * Runs the inherited rp4, the same as CipherStageFour.unwrap.
     */
    public String apply(String text) {
        return rp4(text);
    }
}
