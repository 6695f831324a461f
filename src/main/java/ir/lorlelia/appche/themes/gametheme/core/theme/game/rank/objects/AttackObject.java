/*
 * Mutable holder for one attack entry: a user id, a nickname and a placeDec count. All three are
 * set at construction and can be replaced through setters, and GameUserObject keeps a list of
 * these.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects;

public class AttackObject {
    /**
     * The fields are package-private, so classes in this package can read or write them without
     * the accessors.
     */
    String userId;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPlaceDec() {
        return placeDec;
    }

    String nickname;
    int placeDec;
    public AttackObject(String userId, String nickname, int placeDec) {
        this.userId = userId;
        this.nickname = nickname;
        this.placeDec = placeDec;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlaceDec(int placeDec) {
        this.placeDec = placeDec;
    }
}
