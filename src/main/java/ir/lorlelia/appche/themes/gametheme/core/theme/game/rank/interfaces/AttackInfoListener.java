/*
 * Callback for an attack-info request: success carries an attack count and a placeDec value, and
 * failures arrive as an ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

public interface AttackInfoListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(int attackCount,int placeDec);
}
