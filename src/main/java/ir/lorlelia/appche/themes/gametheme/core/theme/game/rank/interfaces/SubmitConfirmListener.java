/*
 * Callback for a confirmation submit; success carries no data, and failures come as an ErrorObject
 * or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

public interface SubmitConfirmListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess();
}
