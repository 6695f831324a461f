/*
 * Draws a full-panel overlay over the rank map for the bomb attack feature and turns taps on it
 * into help steps, cancellation or an attack-info request. Two help steps dim everything except a
 * circle around the player's own marker. The active step draws header strips and a cancel button,
 * and the mode field, advanced by onTouchEvent, decides which of these onDraw paints. A tap on a
 * reachable player calls getAttackInfo, which shows a loading view, asks the server through
 * RankApiMethods, and then adds either an attack view or an error dialog with retry. Most steps
 * are also recorded as app events through UserDataStore.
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
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.AttackInfoListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;

import org.json.JSONObject;

import static ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController.getPanelHeightInRelation;

/**
 * Both onDraw and onTouchEvent read the shared MainRankView's map state: the marker arrays, the
 * current marker index, the marker icon size, the map's X offset and the scroll view's horizontal
 * scroll. All of these must exist before the first frame is drawn.
 */
public class BombHoverRankView extends View {

    MainRankView mainRankView;
    TotalBaseActivity mainActivity;
    ErrorDialogRankView errorDialogRankView;
    AttackRankView attackRankView;
    /**
     * Built once here and reused for every attack-info request, retries included.
     */
    private RankApiMethods rankApiMethods;
    /**
     * Written by onDraw only in ACTIVE mode and read by isOnCancelButton, so the cancel hit area
     * stays at the origin until one active frame has been drawn.
     */
    private float cancelX;
    private float cancelY;
    /**
     * Replaced on every getAttackInfo call; the callbacks remove whichever instance this field
     * holds when they run.
     */
    LoadingDialogRankView loadingDialogRankView;
    private Bitmap hover;
    private Bitmap bombTopHeader;
    private Bitmap bombBottomHeader;
    private Bitmap bombHelpCircle;
    private Bitmap bombHelpArrow;
    private Bitmap bombHelpClose;
    private Bitmap bombHelpContinue;
    private Bitmap bombCancel;


    private Paint hoverPaint;

    private final Paint itemLineTextPaint;
    private final Paint itemDescTextPaint;

    public BombHoverRankView(TotalBaseActivity mainActivity, MainRankView mainRankView) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.mainRankView = mainRankView;
        Resources res = getResources();
        rankApiMethods=new RankApiMethods(mainActivity);
        hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
        // Stretched to the exact panel size, ignoring the source aspect ratio.
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        bombTopHeader=BitmapFactory.decodeResource(res,R.drawable.rank_bomb_top);
        // The header keeps full panel width, and only its height is scaled. The factor uses
        // integer math, so a 200 px source gives 200*919/1280 = 143, truncated from 143.59, before
        // getPanelHeightInRelation is applied.
        bombTopHeader= Bitmap.createScaledBitmap(bombTopHeader, mainActivity.panelWidth, (int) getPanelHeightInRelation(mainActivity.panelHeight, bombTopHeader.getHeight() * 919 / 1280), true);

        bombBottomHeader=BitmapFactory.decodeResource(res,R.drawable.rank_bomb_buttom);
        bombBottomHeader= Bitmap.createScaledBitmap(bombBottomHeader, mainActivity.panelWidth, (int) getPanelHeightInRelation(mainActivity.panelHeight, bombBottomHeader.getHeight() * 919 / 1280), true);

        bombHelpCircle=BitmapFactory.decodeResource(res,R.drawable.rank_bomb_help_circle);
        // Width and height go through the same factor, so the circle and the buttons below keep
        // their source aspect ratio.
        bombHelpCircle= Bitmap.createScaledBitmap(bombHelpCircle, (int) getPanelHeightInRelation(mainActivity.panelHeight, bombHelpCircle.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, bombHelpCircle.getHeight() * 919 / 1280), true);

        bombHelpArrow=BitmapFactory.decodeResource(res,R.drawable.rank_help2_arrow);
        bombHelpArrow= Bitmap.createScaledBitmap(bombHelpArrow, (int) getPanelHeightInRelation(mainActivity.panelHeight, bombHelpArrow.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, bombHelpArrow.getHeight() * 919 / 1280), true);

        bombHelpClose=BitmapFactory.decodeResource(res,R.drawable.rank_bomb_close_button);
        bombHelpClose= Bitmap.createScaledBitmap(bombHelpClose, (int) getPanelHeightInRelation(mainActivity.panelHeight, bombHelpClose.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, bombHelpClose.getHeight() * 919 / 1280), true);

        bombHelpContinue=BitmapFactory.decodeResource(res,R.drawable.rank_bomb_continue);
        bombHelpContinue= Bitmap.createScaledBitmap(bombHelpContinue, (int) getPanelHeightInRelation(mainActivity.panelHeight, bombHelpContinue.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, bombHelpContinue.getHeight() * 919 / 1280), true);

        bombCancel=BitmapFactory.decodeResource(res,R.drawable.rank_bomb_cancel);
        bombCancel= Bitmap.createScaledBitmap(bombCancel, (int) getPanelHeightInRelation(mainActivity.panelHeight, bombCancel.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, bombCancel.getHeight() * 919 / 1280), true);


        // All bitmaps are drawn with this filtering, anti-aliased and dithered paint.
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // The copy keeps Paint's default black colour, and alpha 165 of 255 makes the four dimming
        // rectangles translucent black.
        hoverPaint=new Paint(bitmapPaint);
        hoverPaint.setAlpha(165);

        itemLineTextPaint = new Paint();
        itemLineTextPaint.setTypeface(LoadFonts.aDast);
        itemLineTextPaint.setColor(Color.parseColor("#ffffff"));
        // Text sizes go through the same height-relative scaling as the bitmap positions, so the
        // hint text grows and shrinks with the panel.
        itemLineTextPaint.setTextSize((int) getPanelHeightInRelation(mainActivity.panelHeight, 25));

        itemDescTextPaint=new Paint();
        itemDescTextPaint.setTypeface(LoadFonts.aDast);
        itemDescTextPaint.setColor(Color.parseColor("#ffffff"));
        itemDescTextPaint.setTextSize((int) getPanelHeightInRelation(mainActivity.panelHeight,21));

        // help is skipped once it has been seen
        if(GetDeviceCode.getBombHelp(mainActivity)!=null){
            // Field initializers such as mode = HELP1MODE run before the constructor body,
            // whatever their position in the class, so this assignment wins and the first frame is
            // already the active view.
            mode=ACTIVE;
        }
    }
    float bombBgScale = 0;
    boolean bombCalled = false;
    /**
     * These three values pick the onDraw branch. They are compared with ==, so a mode outside 0, 1
     * and 2 draws nothing and ignores every tap.
     */
    int ACTIVE = 1;
    int HELP1MODE = 0;
    int HELP2MODE = 2;
    int mode = HELP1MODE;

    /**
     * Each branch recomputes its positions from the map's current scroll, so the help circle
     * follows the marker as the map moves. The trailing invalidate() schedules another draw, so
     * the view redraws continuously while it is attached.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mode==HELP1MODE){

            // Marker coordinates are stored in reference units. Each is multiplied by 919/1280 in
            // float, scaled by panel height, then shifted by the map view's X offset; for example,
            // 640 becomes 459.5 before scaling.
            float userXPos=getPanelHeightInRelation(mainActivity.panelHeight,mainRankView.mapRankView.markerXs[mainRankView.mapRankView.indexMarker]*919f/1280f) + mainRankView.mapRankView.getX();
            float userPosMiddle=userXPos+mainRankView.mapRankView.markerIcon.getWidth()/2;
            // The full icon height is added, so the circle is centred on the bottom edge of the
            // marker, not on its middle.
            float userYPos=getPanelHeightInRelation(mainActivity.panelHeight,mainRankView.mapRankView.markerYs[mainRankView.mapRankView.indexMarker]*919f/1280f)+mainRankView.mapRankView.markerIcon.getHeight();
            // Subtracting the scroll offset turns content coordinates into on-screen ones, and
            // subtracting half the circle width centres the circle on the marker.
            float left=userPosMiddle-mainRankView.scrollView.getScrollX()-bombHelpCircle.getWidth()/2;
            float top=userYPos-bombHelpCircle.getHeight()/2;
            // The four rectangles below tile the panel around the circle's bounding box. Top and
            // bottom span the full width, while left and right fill the strip beside the circle,
            // so only that box stays undimmed.
            canvas.drawBitmap(bombHelpCircle,left,top,bitmapPaint);

            //top
            canvas.drawRect(0,0,mainActivity.panelWidth,top,hoverPaint);

            //left
            canvas.drawRect(0,top,left,top+bombHelpCircle.getHeight(),hoverPaint);

            //bottom
            canvas.drawRect(0,top+bombHelpCircle.getHeight(),mainActivity.panelWidth,mainActivity.panelHeight,hoverPaint);

            //right
            canvas.drawRect(left+bombHelpCircle.getWidth(),top,mainActivity.panelWidth,top+bombHelpCircle.getHeight(),hoverPaint);
            String itemTitleDialogText = "با حمله به بازیکنای اطراف عقب برونشون";
            Rect itemTitleDialogTextBounds = new Rect();
            itemLineTextPaint.getTextBounds(itemTitleDialogText, 0, itemTitleDialogText.length(), itemTitleDialogTextBounds);
            // Centres the text horizontally on reference x 239. The text width is halved in
            // integer math, so odd widths round down.
            float titleX = getPanelHeightInRelation(mainActivity.panelHeight, 239) - (itemTitleDialogTextBounds.width() / 2);
            // Places the baseline so that the text box is centred 43 units below the circle. With
            // bounds top -20 and bottom 5, the height is 25 and the baseline is centre + 12 - 5,
            // so the box spans centre-13 to centre+12.
            float titleY = top+bombHelpCircle.getHeight()+getPanelHeightInRelation(mainActivity.panelHeight,43) + (itemTitleDialogTextBounds.height() / 2) - itemTitleDialogTextBounds.bottom;
            canvas.drawText(itemTitleDialogText,titleX,titleY,itemLineTextPaint);

            // The arrow starts 43 units above the circle's bottom edge, so it overlaps the lower
            // part of the circle.
            canvas.drawBitmap(bombHelpArrow,getPanelHeightInRelation(mainActivity.panelHeight,366),top+bombHelpCircle.getHeight()-getPanelHeightInRelation(mainActivity.panelHeight,43),bitmapPaint);

            // Stored for isOnDymondCloseButton. The hit area takes this origin with
            // bombHelpClose's width and height, although this step draws bombHelpContinue.
            closeButtonX=getPanelHeightInRelation(mainActivity.panelHeight, 201);
            closeButtonY=top+bombHelpCircle.getHeight()+getPanelHeightInRelation(mainActivity.panelHeight, 74);
            canvas.drawBitmap(bombHelpContinue,closeButtonX,closeButtonY,bitmapPaint);
        }
        // Repeats the first step's layout with a different hint line, and with the close bitmap
        // drawn at reference x 51 in place of 201.
        if(mode==HELP2MODE){

            float userXPos=getPanelHeightInRelation(mainActivity.panelHeight,mainRankView.mapRankView.markerXs[mainRankView.mapRankView.indexMarker]*919f/1280f) + mainRankView.mapRankView.getX();
            float userPosMiddle=userXPos+mainRankView.mapRankView.markerIcon.getWidth()/2;
            float userYPos=getPanelHeightInRelation(mainActivity.panelHeight,mainRankView.mapRankView.markerYs[mainRankView.mapRankView.indexMarker]*919f/1280f)+mainRankView.mapRankView.markerIcon.getHeight();
            float left=userPosMiddle-mainRankView.scrollView.getScrollX()-bombHelpCircle.getWidth()/2;
            float top=userYPos-bombHelpCircle.getHeight()/2;
            canvas.drawBitmap(bombHelpCircle,left,top,bitmapPaint);

            //top
            canvas.drawRect(0,0,mainActivity.panelWidth,top,hoverPaint);

            //left
            canvas.drawRect(0,top,left,top+bombHelpCircle.getHeight(),hoverPaint);

            //bottom
            canvas.drawRect(0,top+bombHelpCircle.getHeight(),mainActivity.panelWidth,mainActivity.panelHeight,hoverPaint);

            //right
            canvas.drawRect(left+bombHelpCircle.getWidth(),top,mainActivity.panelWidth,top+bombHelpCircle.getHeight(),hoverPaint);
            String itemTitleDialogText = "بازیکنی را انتخاب کن و گزینه  های حمله  را ببین";
            Rect itemTitleDialogTextBounds = new Rect();
            itemLineTextPaint.getTextBounds(itemTitleDialogText, 0, itemTitleDialogText.length(), itemTitleDialogTextBounds);
            float titleX = getPanelHeightInRelation(mainActivity.panelHeight, 239) - (itemTitleDialogTextBounds.width() / 2);
            float titleY = top+bombHelpCircle.getHeight()+getPanelHeightInRelation(mainActivity.panelHeight,43) + (itemTitleDialogTextBounds.height() / 2) - itemTitleDialogTextBounds.bottom;
            canvas.drawText(itemTitleDialogText,titleX,titleY,itemLineTextPaint);

            canvas.drawBitmap(bombHelpArrow,getPanelHeightInRelation(mainActivity.panelHeight,366),top+bombHelpCircle.getHeight()-getPanelHeightInRelation(mainActivity.panelHeight,43),bitmapPaint);

            closeButtonX=getPanelHeightInRelation(mainActivity.panelHeight, 51);
            closeButtonY=top+bombHelpCircle.getHeight()+getPanelHeightInRelation(mainActivity.panelHeight, 74);
            canvas.drawBitmap(bombHelpClose,closeButtonX,closeButtonY,bitmapPaint);
        }
        // No dimming is drawn in this mode. The top strip is pinned to y 0 and the bottom strip to
        // the panel's bottom edge.
        if(mode==ACTIVE){
            canvas.drawBitmap(bombTopHeader,0,0,bitmapPaint);
            canvas.drawBitmap(bombBottomHeader,0,mainActivity.panelHeight-bombBottomHeader.getHeight(),bitmapPaint);

            // Shifts the cancel button 59 reference units left of the panel's centre; the centre
            // itself comes from integer division of the width.
            cancelX=mainActivity.panelWidth/2+getPanelHeightInRelation(mainActivity.panelHeight, -59);
            cancelY=getPanelHeightInRelation(mainActivity.panelHeight,32);
            canvas.drawBitmap(bombCancel,cancelX,cancelY,bitmapPaint);
        }
         invalidate();
    }
    /**
     * Written only by the two help branches of onDraw, so they hold the last drawn help button
     * until a help frame updates them.
     */
    private float closeButtonX;
    private float closeButtonY;
    /**
     * Never changed in this class. When it is false, every touch is dropped but still reported as
     * handled.
     */
    boolean isTouchActive = true;
    /**
     * These three fields capture what was under the finger at ACTION_DOWN. An action on ACTION_UP
     * fires only when the release lands on the same target, so a drag off the target cancels it.
     */
    boolean isOnDymondCloseButton = false;
    boolean isOnCancelButton=false;
    int pinUserTouchIndex = -1;

    /**
     * Always returns true, so this overlay consumes every gesture even when no branch acts on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action=event.getAction();
        float x = event.getX();
        float y = event.getY();
        if(isTouchActive){
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    isOnDymondCloseButton = isOnDymondCloseButton(x,y);
                    isOnCancelButton=isOnCancelButton(x,y);
                    // A result of -1 is treated as no player under the finger.
                    pinUserTouchIndex = mainRankView.mapRankView.getBombUserIndex(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Each branch also checks the mode, so one press advances at most one step.
                    if(isOnDymondCloseButton && isOnDymondCloseButton(x,y) && mode==HELP1MODE){
                        mode=HELP2MODE;
                        try {
                            JSONObject params=new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"BombHoverRankView","helpMode2",params.toString()));

                        }catch (Exception e){e.printStackTrace();}
                        invalidate();
                        // This break skips the reset at the end of the case; the flags are
                        // recomputed on the next ACTION_DOWN.
                        break;
                    } else if(isOnDymondCloseButton && isOnDymondCloseButton(x,y) && mode==HELP2MODE){
                        mode=ACTIVE;
                        try {
                            JSONObject params=new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"BombHoverRankView","activeBomb",params.toString()));

                        }catch (Exception e){e.printStackTrace();}
                        invalidate();
                        break;
                    }else if(isOnCancelButton && isOnCancelButton(x,y) && mode==ACTIVE){
                        // Reaches the map through the activity's mainRankView field rather than
                        // the one passed to the constructor.
                        mainActivity.mainRankView.mapRankView.hideBomb();
                        invalidate();
                        break;
                    }else if(pinUserTouchIndex == mainRankView.mapRankView.getBombUserIndex(x, y) && pinUserTouchIndex != -1 && mode==ACTIVE){
                        // Outside WAITBOMB this branch does nothing, and the reset below clears
                        // pinUserTouchIndex.
                        if (mainRankView.mapRankView.bombMode == MapRankView.WAITBOMB) {
                            // Both points here omit the map's X offset and the scroll, so the
                            // range check compares two positions in the same map frame.
                            float userXpos = getPanelHeightInRelation(mainActivity.panelHeight, mainRankView.mapRankView.markerXs[mainRankView.mapRankView.indexMarker] * 919f / 1280f) + mainRankView.mapRankView.markerIcon.getWidth() / 2;
                            float userYpos = getPanelHeightInRelation(mainActivity.panelHeight, mainRankView.mapRankView.markerYs[mainRankView.mapRankView.indexMarker] * 919f / 1280f) + mainRankView.mapRankView.markerIcon.getHeight();
                            // Place numbers are 1-based while the marker arrays are 0-based, so
                            // place 5 reads index 4.
                            int targetUserIndex=mainRankView.gameStatus.getPinnedUsers().get(pinUserTouchIndex).getPlaceNumber()-1;
                            float pinnedUserXpos = getPanelHeightInRelation(mainActivity.panelHeight, mainRankView.mapRankView.markerXs[targetUserIndex] * 919f / 1280f) + mainRankView.mapRankView.markerIcon.getWidth() / 2;
                            float pinnedUserYpos = getPanelHeightInRelation(mainActivity.panelHeight, mainRankView.mapRankView.markerYs[targetUserIndex] * 919f / 1280f) + mainRankView.mapRankView.markerIcon.getHeight();
                            if(mainRankView.mapRankView.isPositionInBombRange(userXpos, userYpos, pinnedUserXpos, pinnedUserYpos)){
                                getAttackInfo(mainRankView.gameStatus.getPinnedUsers().get(pinUserTouchIndex).getUserDbID());
                            }else{
                                try {
                                    JSONObject params=new JSONObject();
                                    params.put("userDbId",mainRankView.gameStatus.getPinnedUsers().get(pinUserTouchIndex).getUserDbID());
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"BombHoverRankView","outOfArea",params.toString()));
                                }catch (Exception e){e.printStackTrace();}
                                // Shows a toast instead of starting a request when the target is
                                // outside the bomb range.
                                mainActivity.showToastView(CustomToastRankView.SIMPLEINFO,"خطا","بازیکن در محدوده حمله قرار ندارد");
                            }
                            // pinUserTouchIndex is kept for the attack info callback
                            invalidate();
                            break;
                        }
                    }
                    // Clears all press state after an unmatched release.
                    isOnDymondCloseButton=false;
                    isOnCancelButton=false;
                    pinUserTouchIndex = -1;
                    invalidate();
                    break;
            }
        }
        return true;
    }
    /**
     * onSuccess reads pinUserTouchIndex when the reply arrives, not when the request is made, so
     * that field must still point at the target until then.
     */
    public void getAttackInfo(String userDbId){
        loadingDialogRankView = new LoadingDialogRankView(mainActivity);
        loadingDialogRankView.resetLoading();
        mainRankView.rankRoot.addView(loadingDialogRankView);
        // getLayoutParams() is read after addView because the parent supplies default params
        // there; a freshly built view would return null before that.
        loadingDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
        loadingDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
        loadingDialogRankView.setX(0);
        loadingDialogRankView.setY(0);
        try {
            JSONObject params=new JSONObject();
            params.put("userDbId",userDbId);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"BombHoverRankView","attackInfo",params.toString()));

        }catch (Exception e){e.printStackTrace();}
        // Each of the three outcomes removes the loading view: success directly, and error and
        // exception through handleError.
        rankApiMethods.AttackInfo(userDbId, new AttackInfoListener() {
            @Override
            public void onSuccess(int dimondsDec, int placeDec) {
                try {
                    JSONObject params=new JSONObject();
                    params.put("userDbId",userDbId);
                    params.put("result","success");
                    params.put("dimondsDec",dimondsDec);
                    params.put("placeDec",placeDec);
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"BombHoverRankView","attackInfoResult",params.toString()));

                }catch (Exception e){e.printStackTrace();}
                mainRankView.rankRoot.removeView(loadingDialogRankView);
                // The attack view gets the pinned user, plus the diamond and place decreases
                // returned by the server.
                attackRankView = new AttackRankView(
                        mainActivity,
                        mainRankView,
                        mainRankView.gameStatus.getPinnedUsers().get(pinUserTouchIndex),
                        dimondsDec,
                        placeDec

                );
                mainRankView.rankRoot.addView(attackRankView);
                attackRankView.getLayoutParams().width = mainActivity.panelWidth;
                attackRankView.getLayoutParams().height = mainActivity.panelHeight;
                attackRankView.setX(0);
                attackRankView.setY(0);
            }

            @Override
            public void onError(ErrorObject errorObject) {
                handleError(errorObject);
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                // Turns a local failure into the same error path as a server error, with the
                // exception attached, so the dialog and the event log handle both alike.
                ErrorObject errorObject = new ErrorObject(
                        "خطا در برقراری ارتباط، اتصال اینترنت خود را بررسی کنید.",
                        "E43",
                        false,
                        true,
                        true

                );
                errorObject.setException(e);
                handleError(errorObject);
            }

            // Shared by onError and onException. It logs the error code, removes the loading view,
            // then shows a full-panel error dialog for the same user.
            public void handleError(ErrorObject errorObject){
                try {
                    JSONObject params=new JSONObject();
                    params.put("userDbId",userDbId);
                    params.put("result","error");
                    params.put("code",errorObject.getCode());
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"BombHoverRankView","attackInfoResult",params.toString()));

                }catch (Exception e){e.printStackTrace();}
                mainRankView.rankRoot.removeView(loadingDialogRankView);
                errorDialogRankView = new ErrorDialogRankView(mainActivity);
                mainRankView.rankRoot.addView(errorDialogRankView);
                errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                errorDialogRankView.setX(0);
                errorDialogRankView.setY(0);
                errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                    @Override
                    public void onRetry() {
                        // Starts a fresh request, which adds a new loading view, before removing
                        // this dialog, so no frame is left without an overlay.
                        getAttackInfo(userDbId);
                        mainRankView.rankRoot.removeView(errorDialogRankView);
                    }

                    @Override
                    public void onSupport() {

                    }

                    @Override
                    public void onHome() {

                    }
                });
            }
        });
    }

    /**
     * The bounds are half-open, so a touch exactly at the right or bottom edge misses. Both help
     * steps share this test and bombHelpClose's size.
     */
    public boolean isOnDymondCloseButton(float x,float y){
        if (x >= closeButtonX && x < closeButtonX + bombHelpClose.getWidth()) {
            if (y >= closeButtonY && y < closeButtonY + bombHelpClose.getHeight()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Uses the same half-open bounds as the help-button test, with cancelX and cancelY taken from
     * the last active frame.
     */
    public boolean isOnCancelButton(float x,float y){
        if (x >= cancelX && x < cancelX + bombCancel.getWidth()) {
            if (y >= cancelY && y < cancelY + bombCancel.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigned in the constructor; shared by every bitmap draw and copied into hoverPaint.
     */
    private Paint bitmapPaint;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the field to null after recycle keeps a second detach from recycling the same
        // bitmap twice; System.gc() only requests a collection.
        if (hover != null) {
            hover.recycle();
            hover = null;
        }
        System.gc();

    }
}
