/*
 * Callback for submitting an answer; success carries no data, and failures come as an ErrorObject
 * or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

public interface SubmitAnswerListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess();
}
