/*
 * Callback for a user profile request: success carries the GameUserObject, two follow-relation
 * flags, a top-follower rank and three style strings, and failures arrive as an ErrorObject or an
 * Exception.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;

public interface UserProfileListener {
    void onError(ErrorObject errorObject);

    void onException(Exception e);

    void onSuccess(GameUserObject gameUserObject, boolean isFollowing, boolean isFollowedByUser, int topFollowerrank, String style,String positionStyle,String nicknameStyle);
}
