package ir.lorlelia.appche.themes.gametheme.core.theme.game.intro;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * A VideoView that takes exactly the size its layout params force, instead of the video's aspect.
 */
public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only fixed positive sizes are forced. MATCH_PARENT and WRAP_CONTENT are negative, so
        // they fall back to VideoView's own measuring.
        if (params != null && params.width > 0 && params.height > 0) {
            setMeasuredDimension(params.width, params.height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
