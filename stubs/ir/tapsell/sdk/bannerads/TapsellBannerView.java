// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A plain placeholder banner: a labelled box that shows once an ad is loaded.
 */
public class TapsellBannerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String zoneId;

    public TapsellBannerView(Context context, TapsellBannerType type, String zoneId) {
        super(context);
        this.zoneId = zoneId;
    }

    public void loadAd(Context context, String zoneId, TapsellBannerType type) {
        this.zoneId = zoneId;
        invalidate();
    }

    public void showBannerView() {
        setVisibility(VISIBLE);
    }

    public void hideBannerView() {
        setVisibility(GONE);
    }

    /**
     * Draws a labelled box and fetches nothing, unlike the real banner, which loads an ad.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#2e7d32"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Ad " + zoneId, getWidth() / 2f, getHeight() * 0.68f, paint);
    }
}
