/*
 * Callback for a registration check: success reports whether the user is registered, together with
 * a place number and a GameStatus, and failures arrive as an ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;

public interface CheckRegistrationListener  {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(boolean registered,int placeNumber, GameStatus gameStatus);
}
