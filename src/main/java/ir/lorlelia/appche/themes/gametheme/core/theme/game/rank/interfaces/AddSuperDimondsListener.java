/*
 * Callback for an operation that reports an ErrorObject, an Exception, or a resulting diamond
 * count on success.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

public interface AddSuperDimondsListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(int diamonds);
}
