/*
 * Callback for a follow request: success hands back the updated GameStatus, while failures come as
 * either an ErrorObject or a raw Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;

public interface FollowRequestListener {
    void onError(ErrorObject errorObject);

    void onException(Exception exception);

    void onSuccess(GameStatus gameStatus);
}
