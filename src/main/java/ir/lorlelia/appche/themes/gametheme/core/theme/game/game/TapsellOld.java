/*
 * Declares an empty class with no fields or methods.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

public class TapsellOld {
}
