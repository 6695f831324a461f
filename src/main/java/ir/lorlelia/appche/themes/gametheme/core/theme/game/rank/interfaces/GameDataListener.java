/*
 * Callback for loading game data: success delivers a GameStatus, and failure delivers an
 * ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;

public interface GameDataListener {
    void onException(Exception exception);

    void onSuccess(GameStatus gameStatus);

    void onError(ErrorObject errorObject);
}
