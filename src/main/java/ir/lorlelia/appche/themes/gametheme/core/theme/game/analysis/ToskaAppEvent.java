package ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;

/**
 * An AppEvent whose data is given as a map and kept as its JSON.
 */
public class ToskaAppEvent extends AppEvent {
    public ToskaAppEvent(Context context, String page, String action, HashMap<String, String> data) {
        // The map becomes one JSON object string, such as {"level":"3"}; its values stay strings.
        super(context, page, action, new JSONObject(data).toString());
    }
}
