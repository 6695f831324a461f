/*
 * Mutable record of one game user: string fields for nickname, mind, device id, face tag and
 * database id; counters for place number, diamonds, bombs, followers and rank; and a list of
 * AttackObject entries. Only the constructor sets the TotalBaseActivity, so each instance stays
 * tied to that activity. Until they are set, strings and the list are null and the counters are
 * zero.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;

import java.util.ArrayList;

public class GameUserObject {
    String nickName,
            mind, deviceId, faceTag, userDbID;
    int placeNumber, diamonds, bombs, followers, rank;
    /**
     * Only the constructor assigns this field, and getMainActivity exposes it; no setter exists.
     */
    private TotalBaseActivity mainActivity;
    /**
     * Null until setAttackObjects is called. The setter stores the given list reference, so the
     * caller and this object share the same list.
     */
    ArrayList<AttackObject> attackObjects;

    public GameUserObject(TotalBaseActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setUserDbID(String userDbID) {
        this.userDbID = userDbID;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMind(String mind) {
        this.mind = mind;
    }

    public void setPlaceNumber(int placeNumber) {
        this.placeNumber = placeNumber;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFaceTag(String faceTag) {
        this.faceTag = faceTag;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setBombs(int bombs) {
        this.bombs = bombs;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public String getUserDbID() {
        return userDbID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMind() {
        return mind;
    }

    public int getPlaceNumber() {
        return placeNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFaceTag() {
        return faceTag;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public int getBombs() {
        return bombs;
    }

    public int getFollowers() {
        return followers;
    }

    public TotalBaseActivity getMainActivity() {
        return mainActivity;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAttackObjects(ArrayList<AttackObject> attackObjects) {
        this.attackObjects = attackObjects;
    }

    public ArrayList<AttackObject> getAttackObjects() {
        return attackObjects;
    }
}
