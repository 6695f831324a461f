/*
 * Callback for a social submission; success carries a diamond count, and failures come as an
 * ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

public interface SocialSubmitListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(int diamonds);
}
