package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.support.v4.content.FileProvider;

/**
 * Extends the support-library FileProvider and adds no behaviour of its own.
 */
public class GameGenericFileProvider extends FileProvider {
}
