/*
 * Callback for an attack request, giving the resulting GameStatus on success or an ErrorObject or
 * Exception on failure.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;

public interface DoAttackListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(GameStatus gameStatus);
}
