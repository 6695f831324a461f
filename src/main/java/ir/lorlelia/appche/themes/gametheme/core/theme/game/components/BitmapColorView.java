package ir.lorlelia.appche.themes.gametheme.core.theme.game.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

/**
 * A strip of swatches to pick from: one tile per entry, each followed by a gap, after a leading
 * gap. With a drawable, each tile is the drawable turned by that entry's hue; with a label, each
 * tile is the label on that entry's ARGB colour. A tap selects the tile under it.
 */
public class BitmapColorView extends View {
    private final float[] hues;
    private Bitmap bg2Bitmap;
    private String label;
    private int mWidth, mHeight;
    private int gap;
    private int selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BitmapColorView(Context context, int drawable, int height, float[] hues) {
        super(context);
        this.hues = hues;
        Bitmap source = BitmapFactory.decodeResource(getResources(), drawable);
        // Scales to the given height and keeps the aspect ratio: 200x100 at height 50 becomes
        // 100x50. The width is never below 1.
        bg2Bitmap = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() * height / source.getHeight()), height, true);
        mWidth = bg2Bitmap.getWidth();
        mHeight = height;
        init();
    }

    public BitmapColorView(Context context, String label, int height, float[] argb) {
        super(context);
        // In this form the array holds ARGB colours as floats; onDraw and setSelectedHue cast them
        // back to int.
        this.hues = argb;
        this.label = label;
        paint.setTypeface(LoadFonts.sansRegMain);
        paint.setTextSize(height * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Tile width is the label plus 0.3 of the height as padding on each side.
        mWidth = (int) (paint.measureText(label) + height * 0.6f);
        mHeight = height;
        init();
    }

    private void init() {
        gap = (int) ScreenController.getFullHeightInRelation(12);
        // Starts on the last entry, which setSelectedHue also treats as the neutral one.
        selected = hues.length - 1;
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is a third of the gap but never thinner than 2 px.
        borderPaint.setStrokeWidth(Math.max(2, gap / 3f));
        borderPaint.setColor(Color.parseColor("#2772b3"));
    }

    /**
     * Selects the entry equal to the given value; a value that is not in the list, such as -1 for
     * nothing stored, selects the last entry (the lists end with their neutral value).
     */
    public void setSelectedHue(int value) {
        selected = hues.length - 1;
        for (int i = 0; i < hues.length; i++) {
            // Compared after truncating to int, so an entry of 30.7 matches 30.
            if ((int) hues[i] == value) {
                selected = i;
                break;
            }
        }
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    public float[] getHues() {
        return hues;
    }

    public Bitmap getBg2Bitmap() {
        return bg2Bitmap;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
        invalidate();
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < hues.length; i++) {
            // Tile i starts after i+1 gaps: with width 100 and gap 12, tile 2 starts at 12 + 2*112
            // = 236.
            int left = gap + i * (mWidth + gap);
            if (bg2Bitmap != null) {
                paint.setColorFilter(BitmapColor.adjustHue(hues[i]));
                canvas.drawBitmap(bg2Bitmap, left, 0, paint);
            } else {
                paint.setColor((int) hues[i]);
                canvas.drawRect(left, 0, left + mWidth, mHeight, paint);
                paint.setColor(Color.WHITE);
                // The baseline sits at 0.62 of the height, for text 0.4 of the height tall.
                canvas.drawText(label, left + mWidth / 2f, mHeight * 0.62f, paint);
            }
            if (i == selected) {
                canvas.drawRect(new Rect(left, 0, left + mWidth, mHeight), borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Inverse of onDraw's layout: x = 236 with width 100 and gap 12 gives index 2. A tap
            // in the gap after a tile counts for that tile.
            int index = (int) ((event.getX() - gap) / (mWidth + gap));
            // x below gap would still truncate to 0, so the leading gap is checked on its own.
            // Taps past the last tile change nothing.
            if (event.getX() >= gap && index < hues.length) {
                selected = index;
                invalidate();
            }
        }
        // DOWN is consumed too; without that, ACTION_UP would not reach this view.
        return true;
    }
}
