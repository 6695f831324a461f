/*
 * Callback for a move-forward request: success pairs the updated GameStatus with a PlaceData
 * object, and failures arrive as an ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.PlaceData;

public interface MoveForwardListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(GameStatus gameStatus, PlaceData placeData);
}
