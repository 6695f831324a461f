/*
 * Callback for submitting an email; success carries an email string, and failures come as an
 * ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

public interface SubmitEmailListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(String email);
}
