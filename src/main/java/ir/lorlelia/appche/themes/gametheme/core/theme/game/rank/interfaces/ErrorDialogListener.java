/*
 * Three no-argument handlers, for the retry, support and home actions.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

public interface ErrorDialogListener {
    void onRetry();

    void onSupport();

    void onHome();
}
