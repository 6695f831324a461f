package ir.lorlelia.appche.themes.gametheme.core.build;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;

public class CipherStageThree extends StringEncrypt2 {
    /**
     * teat and transform both run the inherited rp3 and always agree.
     */
    public String teat(String text) {
        return rp3(text);
    }

    public String transform(String text) {
        return rp3(text);
    }
}
