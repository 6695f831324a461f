package ir.lorlelia.appche.themes.gametheme.core.build;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;

/**
 * Adds nothing; it exposes StringEncrypt3's members under this name.
 */
public class KeyShaper extends StringEncrypt3 {
}
