/*
 * Snapshot of game state delivered by several listener callbacks: the current user's
 * GameUserObject, a list of ZoneObject entries, the pinned users and integer message points. Every
 * field is null until its setter runs. The getters return the stored lists themselves, so changes
 * made through a returned list also change this object.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects;

import java.util.ArrayList;

public class GameStatus {
    GameUserObject currentGameUserObject;
    ArrayList<ZoneObject> zoneObjects;
    ArrayList<GameUserObject> pinnedUsers;
    ArrayList<Integer> messagePoints;

    public void setCurrentGameUserObject(GameUserObject currentGameUserObject) {
        this.currentGameUserObject = currentGameUserObject;
    }

    public void setZoneObjects(ArrayList<ZoneObject> zoneObjects) {
        this.zoneObjects = zoneObjects;
    }

    public void setPinnedUsers(ArrayList<GameUserObject> pinnedUsers) {
        this.pinnedUsers = pinnedUsers;
    }

    public void setMessagePoints(ArrayList<Integer> messagePoints) {
        this.messagePoints = messagePoints;
    }

    public ArrayList<Integer> getMessagePoints() {
        return messagePoints;
    }

    public GameUserObject getCurrentGameUserObject() {
        return currentGameUserObject;
    }

    public ArrayList<ZoneObject> getZoneObjects() {
        return zoneObjects;
    }

    public ArrayList<GameUserObject> getPinnedUsers() {
        return pinnedUsers;
    }
}
