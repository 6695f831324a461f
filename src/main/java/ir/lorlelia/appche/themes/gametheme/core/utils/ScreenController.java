package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.app.Activity;

/**
 * The scale every screen uses. Sizes are given in design units: a panel is 919 units high, and a
 * full-screen size refers to a screen 1280 px high.
 */
public class ScreenController {
    /**
     * Int extras of the editor's launch: the panel's width and height in px.
     */
    public static String widthKey = "width";
    public static String heightKey = "height";

    public static int screenWidth, screenHeight;
    public static float heightRatio;

    /**
     * Must run before the getters. Until then the statics are 0, and every size computes to 0.
     */
    public static void init(Activity activity) {
        screenWidth = DisplayUtils.getScreenWidth(activity);
        screenHeight = DisplayUtils.getScreenHeight(activity);
        // A 1920 px high screen gives 1.5, so 100 units become 150 px.
        heightRatio = screenHeight / 1280f;
    }

    public static float getFullHeightInRelation(float units) {
        return units * heightRatio;
    }

    public static float getFullWidthInRelation(float units) {
        // Width refers to 720 px: 100 units on a 1080 px wide screen give 150 px.
        return units * screenWidth / 720f;
    }

    public static float getPanelHeightInRelation(int panelHeight, float units) {
        // A 1838 px panel gives 2 px per unit.
        return units * panelHeight / 919f;
    }
}
