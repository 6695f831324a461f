package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        // Uses the system density, so no Context is needed; 10 dp at density 2.5 gives 25 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
