/*
 * Callback for a face purchase request: success hands back an updated GameStatus, while failures
 * come as either an ErrorObject or a raw Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;

public interface BuyFaceListener {
    void onError(ErrorObject errorObject);

    void onException(Exception exception);

    void onSuccess(GameStatus gameStatus);
}
