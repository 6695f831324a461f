/*
 * Low-level callback taking either a raw result message string or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

public interface ServerResultListener {
    void onResult(String message);

    void onException(Exception exception);
}
