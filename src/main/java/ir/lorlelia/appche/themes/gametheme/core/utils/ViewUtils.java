package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.HorizontalScrollView;

public class ViewUtils {
    /**
     * Gives the scrollbar thumb the dialogs' blue; the framework allows it from API 29.
     */
    public static void setScrollbarColor(Context context, HorizontalScrollView scrollView) {
        // Below API 29 the call is skipped, and the scrollbar keeps the framework's default thumb.
        if (Build.VERSION.SDK_INT >= 29) {
            scrollView.setHorizontalScrollbarThumbDrawable(new ColorDrawable(Color.parseColor("#2772b3")));
        }
    }
}
