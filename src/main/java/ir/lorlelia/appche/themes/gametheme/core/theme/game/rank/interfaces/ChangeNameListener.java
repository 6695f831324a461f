/*
 * Callback for a name change request; success carries no data, and failures arrive as an
 * ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

public interface ChangeNameListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess();
}
