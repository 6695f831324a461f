/*
 * Callback for fetching a top list: success hands over the final ArrayList of GameUserObject
 * entries, and failures come as an ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;

import java.util.ArrayList;

public interface TopListListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(ArrayList<GameUserObject> finalList);
}
