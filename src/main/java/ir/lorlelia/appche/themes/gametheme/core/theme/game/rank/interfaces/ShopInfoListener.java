/*
 * Callback for a shop-info request; success passes the shop data as a raw org.json JSONObject, and
 * failures as an ErrorObject or an Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;

import org.json.JSONObject;

public interface ShopInfoListener {
    void onError(ErrorObject errorObject);

    void onException(Exception exception);

    void onSuccess(JSONObject shopInfo);
}
