package ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis;

import android.content.Context;

import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;

public class ToskaUserDataStore extends UserDataStore {
    /**
     * Adds nothing to UserDataStore; it only passes the context on.
     */
    public ToskaUserDataStore(Context context) {
        super(context);
    }
}
