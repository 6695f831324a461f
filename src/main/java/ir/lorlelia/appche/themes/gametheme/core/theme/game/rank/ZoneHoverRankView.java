/*
 * Shows a help overlay on the rank map. The constructor scales its bitmaps to the panel, computes
 * the center of map zone 5, scrolls the map toward it and logs an "enter" event. onDraw highlights
 * that zone with a circle bitmap and dims the rest of the panel. It then draws a caption, a
 * three-row legend of colored dots and labels, an arrow and a close button, and stores where the
 * button landed. onTouchEvent uses that stored position: a press that starts and ends on the
 * button calls storeZoneHelp, logs a "back" event and removes the view from mainRankView.rankRoot.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

/**
 * The constructor reads index 5 of the mapRankView zone arrays, so each of them must hold at least
 * six entries by the time the view is built.
 */
public class ZoneHoverRankView extends View
{
	TotalBaseActivity mainActivity;
    MainRankView mainRankView;
    
    private Bitmap hover;
    private Bitmap bombHelpCircle;
	private Bitmap bombHelpArrow;
	private Bitmap bombHelpClose;
    private Paint bitmapPaint, hoverPaint;
    
    boolean isTouchActive = true;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP, so a close needs the press to begin on the button,
     * not only to end there.
     */
    boolean isOnDymondCloseButton = false;
    private float closeButtonX, closeButtonY;
    
    private final Paint itemlineTextPaint;
    /**
     * Panel-pixel center of zone 5, computed once in the constructor and not updated if the map
     * later scrolls.
     */
    float nineZoneCenterX, nineZoneCenterY;

    public ZoneHoverRankView(final TotalBaseActivity mainActivity,
                             final MainRankView mainRankView)
    {
    	super(mainActivity);
    	this.mainActivity = mainActivity;
    	this.mainRankView = mainRankView;

		final Resources res = getResources();
		hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
		// Stretched to exactly panelWidth by panelHeight, so the source aspect ratio is not kept.
		hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        bombHelpCircle = BitmapFactory.decodeResource(res, R.drawable.rank_zone_help_hover);
        // Integer arithmetic runs before the panel conversion: a 200 px wide source gives 200*919
        // = 183800, and 183800/1280 = 143 after truncation.
        bombHelpCircle = Bitmap.createScaledBitmap(bombHelpCircle,
                (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpCircle.getWidth()*919/1280),
                (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpCircle.getHeight()*919/1280), true);

		bombHelpArrow = BitmapFactory.decodeResource(res, R.drawable.rank_help2_arrow);
		bombHelpArrow = Bitmap.createScaledBitmap(bombHelpArrow,
                (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpArrow.getWidth()*919/1280),
                (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpArrow.getHeight()*919/1280), true);

		bombHelpClose = BitmapFactory.decodeResource(res, R.drawable.rank_bomb_close_button);
		bombHelpClose = Bitmap.createScaledBitmap(bombHelpClose,
                (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpClose.getWidth()*919/1280),
                (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpClose.getHeight()*919/1280), true);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
        hoverPaint = new Paint(bitmapPaint);
        // The copy keeps the default black color, so alpha 180 of 255 gives the translucent black
        // used for the dimming rectangles.
        hoverPaint.setAlpha(180);
		
        itemlineTextPaint = new Paint();
        itemlineTextPaint.setTypeface(LoadFonts.aDast);
        itemlineTextPaint.setColor(Color.parseColor("#ffffff"));
        itemlineTextPaint.setTextSize((int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));

        // Zone left edge plus half its width, put through the same 919/1280 factor and
        // panel-height conversion as the bitmaps.
        nineZoneCenterX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (mainRankView.mapRankView.zoneXs[5]+mainRankView.mapRankView.zoneWs[5]/2.0F)*919.0F/1280.0F);
        nineZoneCenterY =  ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (mainRankView.mapRankView.zoneYs[5]+mainRankView.mapRankView.zoneWs[5]/2.0F)*919.0F/1280.0F);
        // The horizontal target puts the zone center at the panel middle: getX() 0, center 700 and
        // panelWidth 1280 give 700 - 640 = 60. The vertical target is 0.
        mainRankView.mapRankView.scrollToCustom(mainRankView.mapRankView.getX()+nineZoneCenterX-mainActivity.panelWidth/2, 0);

        // Any failure while building or storing the event is printed and swallowed, so the overlay
        // is still constructed.
        try {
            final JSONObject eventData = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(
                    new AppEvent(
                            mainActivity,
                            "ZoneHoverRankView",
                            "enter",
                            eventData.toString()
                    )
            );
        } catch(Exception err) {
            err.printStackTrace();
        }
    }
	
    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        // The circle sits at the panel's horizontal middle, where the constructor's scroll aimed
        // the zone center. Both halves use integer division before becoming floats.
        final float circleHelpX = mainActivity.panelWidth/2-bombHelpCircle.getWidth()/2;
        final float circleHelpY = nineZoneCenterY-bombHelpCircle.getHeight()/2;
        canvas.drawBitmap(bombHelpCircle, circleHelpX, circleHelpY, bitmapPaint);

        // dim everything around the highlighted circle
        canvas.drawRect(0, 0, mainActivity.panelWidth, circleHelpY, hoverPaint);
        // The four rectangles tile the panel with no overlap. The top and bottom strips span the
        // full width, and the left and right strips cover only the circle's height. The circle's
        // own box is therefore left undimmed and no area is darkened twice.
        canvas.drawRect(0, circleHelpY, circleHelpX, circleHelpY+bombHelpCircle.getHeight(), hoverPaint);
        canvas.drawRect(0, circleHelpY+bombHelpCircle.getHeight(), mainActivity.panelWidth, mainActivity.panelHeight, hoverPaint);
        canvas.drawRect(circleHelpX+bombHelpCircle.getWidth(), circleHelpY, mainActivity.panelWidth, circleHelpY+bombHelpCircle.getHeight(), hoverPaint);

        String itemTitleDialogText = "هر دایره تعداد افراد در اون منطقه را نشان می دهد";
        Rect itemTitleDialogTextBounds = new Rect();
        itemlineTextPaint.getTextBounds(itemTitleDialogText, 0, itemTitleDialogText.length(), itemTitleDialogTextBounds);
        // Centers the caption horizontally on the panel middle, nudged 2 scaled units left.
        final float itemTitleTitleFillX = mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -2)-itemTitleDialogTextBounds.width()/2;
        // getTextBounds measures from the baseline, with top negative. A baseline of target +
        // height/2 - bottom therefore puts the box's vertical center on the target, 53 scaled
        // units below the circle's bottom edge.
        final float itemTitleTitleFillY = bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 53)
                                          +itemTitleDialogTextBounds.height()/2-itemTitleDialogTextBounds.bottom;
        canvas.drawText(itemTitleDialogText, itemTitleTitleFillX, itemTitleTitleFillY, itemlineTextPaint);

        // The three legend labels use the same centering math, at 115, 155 and 200 scaled units
        // below the circle. Their centers sit 91, 83 and 90 units right of the panel middle.
        String itemZoneLowDialogText = "منطقه خلوت";
        Rect itemZoneLowDialogTextBounds = new Rect();
        itemlineTextPaint.getTextBounds(itemZoneLowDialogText, 0, itemZoneLowDialogText.length(), itemZoneLowDialogTextBounds);
        final float itemZoneLowZoneLowFillX = mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 91)-itemZoneLowDialogTextBounds.width()/2;
        final float itemZoneLowZoneLowFillY = bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 115)
                                              +itemZoneLowDialogTextBounds.height()/2-itemZoneLowDialogTextBounds.bottom;
        canvas.drawText(itemZoneLowDialogText, itemZoneLowZoneLowFillX, itemZoneLowZoneLowFillY, itemlineTextPaint);

        String itemZoneMedDialogText = "منطقه عادی";
        Rect itemZoneMedDialogTextBounds = new Rect();
        itemlineTextPaint.getTextBounds(itemZoneMedDialogText, 0, itemZoneMedDialogText.length(), itemZoneMedDialogTextBounds);
        final float itemZoneMedZoneMedFillX = mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 83)-itemZoneMedDialogTextBounds.width()/2;
        final float itemZoneMedZoneMedFillY = bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 155)
                +itemZoneMedDialogTextBounds.height()/2-itemZoneMedDialogTextBounds.bottom;
        canvas.drawText(itemZoneMedDialogText, itemZoneMedZoneMedFillX, itemZoneMedZoneMedFillY, itemlineTextPaint);

        String itemZoneHighDialogText = "منطقه شلوغ";
        Rect itemZoneHighDialogTextBounds = new Rect();
        itemlineTextPaint.getTextBounds(itemZoneHighDialogText, 0, itemZoneHighDialogText.length(), itemZoneHighDialogTextBounds);
        final float itemZoneHighZoneHighFillX = mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 90)-itemZoneHighDialogTextBounds.width()/2;
        final float itemZoneHighZoneHighFillY = bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 200)
                +itemZoneHighDialogTextBounds.height()/2-itemZoneHighDialogTextBounds.bottom;
        canvas.drawText(itemZoneHighDialogText, itemZoneHighZoneHighFillX, itemZoneHighZoneHighFillY, itemlineTextPaint);
        
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#04a751"));
        // The green, yellow and red dots share x = middle + 157 and radius 9. Their y offsets of
        // 117, 157 and 200 line them up with the three label rows.
        canvas.drawCircle(mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 157),
                         bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 117),
                         ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9), paint);

        paint.setColor(Color.parseColor("#ffc900"));
        canvas.drawCircle(mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 157),
                         bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 157),
                         ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9), paint);

        paint.setColor(Color.parseColor("#ec2025"));
        canvas.drawCircle(mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 157),
                         bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 200),
                         ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9), paint);

        // The arrow's top-left corner is 39 scaled units above the circle's bottom edge, so the
        // arrow overlaps the circle's lower part.
        canvas.drawBitmap(bombHelpArrow, mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,97),
                          bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-39), bitmapPaint);
        
        // Stored in fields because isOnDymondCloseButton tests against them. Before the first draw
        // both are 0, so the hit box sits at the view's origin.
        closeButtonX = mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-53);
        closeButtonY = bombHelpCircle.getHeight()+circleHelpY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,259);
        canvas.drawBitmap(bombHelpClose, closeButtonX, closeButtonY, bitmapPaint);

        // Schedules another draw right after each one, so the overlay redraws continuously while
        // attached.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        final float touchX = event.getX(); 
        final float touchY = event.getY();

        // When the flag is false, events skip all handling but are still reported as consumed.
        if(isTouchActive)
        {
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // Only where the press starts is recorded here. ACTION_MOVE and ACTION_CANCEL
                    // are not handled, so sliding leaves this value unchanged.
                    isOnDymondCloseButton = isOnDymondCloseButton(touchX, touchY);
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_UP:
                {
                    // Both the remembered DOWN result and the UP position must be on the button. A
                    // press that starts elsewhere and ends on the button falls through to the
                    // reset below.
                    if(isOnDymondCloseButton && isOnDymondCloseButton(touchX, touchY))
                    {
                        // storeZoneHelp runs before the event is logged and the view is removed.
                        GetDeviceCode.storeZoneHelp(mainActivity);
                        try {
                            final JSONObject eventData = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(
                                    new AppEvent(
                                            mainActivity,
                                            "ZoneHoverRankView",
                                            "back",
                                            eventData.toString()
                                    )
                            );
                        } catch(Exception err) {
                            err.printStackTrace();
                        }

                        // If rankRoot is attached to a window, removing this view detaches it,
                        // which triggers onDetachedFromWindow below.
                        mainRankView.rankRoot.removeView(this);
                        invalidate();
                        // Leaves without the reset below, so the press flag stays true on the
                        // removed view.
                        break;
                    }

                    // Any other release clears the press so the next gesture starts fresh.
                    isOnDymondCloseButton = false;
                    invalidate();
                    break;
                }
            }
        }
        // Returning true for every event makes this view claim each gesture, including touches
        // away from the button, so they are not offered to views dispatched after it.
        return true;
    }
    
    public boolean isOnDymondCloseButton(final float touchX, final float touchY)
    {
        // The box is half-open: the left and top edges count as hits, while x + width and y +
        // height do not.
        if(touchX>=closeButtonX && touchX<closeButtonX+bombHelpClose.getWidth() && touchY>=closeButtonY && touchY<closeButtonY+bombHelpClose.getHeight())
            return true;
        else
            return false;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // The null check keeps a second detach from recycling the bitmap again. The other three
        // bitmaps are not touched here.
        if(hover!=null) {
            hover.recycle();
            hover = null;
        }
        System.gc();
    }
}
