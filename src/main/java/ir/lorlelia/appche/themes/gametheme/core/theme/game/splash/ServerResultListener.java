/*
 * A callback pair that receives either the server response body or the failure.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

public interface ServerResultListener {

    void onResult(String response);

    void onException(Exception e);
}
