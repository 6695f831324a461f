/*
 * Callback for the set-OneSignal request; success carries nothing, and failures come as an
 * ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

public interface SetOneSignalListener {
    void onError(ErrorObject errorObject);

    void onException(Exception exception);

    void onSuccess();
}
