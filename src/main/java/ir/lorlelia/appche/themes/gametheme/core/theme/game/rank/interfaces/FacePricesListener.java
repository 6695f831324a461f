/*
 * Callback for loading face prices: success delivers an ArrayList of FacePrice entries, and
 * failures come as either an ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.FacePrice;

import java.util.ArrayList;

public interface FacePricesListener {
    void onError(ErrorObject errorObject);

    void onException(Exception exception);

    void onSuccess(ArrayList<FacePrice> facePrices);
}
