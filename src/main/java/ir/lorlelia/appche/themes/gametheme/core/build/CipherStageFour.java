package ir.lorlelia.appche.themes.gametheme.core.build;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;

public class CipherStageFour extends StringEncrypt3 {
    /**
     * unwrap runs the inherited rp4, the same as InnerDecodeStep.apply.
     */
    public String unwrap(String text) {
        return rp4(text);
    }
}
