/*
 * Draws a vertical list of ranked game users as a custom view, one row per user with a face
 * thumbnail, nickname, status text, place number and diamond count, and opens that user's profile
 * when a row is tapped. The constructor decodes and scales the row bitmaps and computes the list's
 * total height, which callers can read through getTotalHeight. Each onDraw pass lays the rows out
 * top to bottom through the static drawUserData and records each row's bounds in itemPositions.
 * onTouchEvent hit-tests against the bounds recorded by the latest draw. Face images, the current
 * user's live data, the selected tab and profile opening all come from the MainRankView passed in.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserListRankView extends View {

    private Bitmap userIconBg;
    private Bitmap userItemBg;
    private Bitmap userPlaceIcon;
    private Bitmap userDiamondsIcon;
    private Bitmap pirate1;

    /**
     * Held by reference from the constructor argument; itemPositions and totalHeight are sized
     * from its length once, so the list's size must not change afterwards.
     */
    ArrayList<GameUserObject> userObjects;
    int gapY;
    int baseX;
    int heightBase;
    float totalHeight;
    /**
     * One tap rectangle per user, filled in by onDraw at the same index as userObjects, so index i
     * here always means userObjects.get(i).
     */
    Rect itemPositions[];
    /**
     * Row index under the finger at ACTION_DOWN, or -1 when the touch began outside every row.
     */
    int itemSelectedIndex = -1;
    Paint bitmapPaint;
    /**
     * Initialized true; when false, touches are still consumed but no row is selected or opened.
     */
    boolean isTouchActive = true;
    TotalBaseActivity mainActivity;
    private MainRankView mainRankView;

    public UserListRankView(TotalBaseActivity mainActivity, MainRankView mainRankView, ArrayList<GameUserObject> userObjects) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.userObjects = userObjects;
        this.mainRankView = mainRankView;
        Resources res = getResources();

        userIconBg = BitmapFactory.decodeResource(res, R.drawable.rank_top_user_bg);
        // Each bitmap's decoded size is multiplied by 919 and integer-divided by 1280 before
        // getPanelHeightInRelation converts it. For example, a 256-pixel width becomes
        // 256*919/1280 = 183 (183.8 truncated) before conversion. The same pattern repeats for
        // every bitmap below.
        userIconBg = Bitmap.createScaledBitmap(userIconBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userIconBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userIconBg.getHeight() * 919 / 1280), true);
        userItemBg = BitmapFactory.decodeResource(res, R.drawable.rank_user_bg);
        userItemBg = Bitmap.createScaledBitmap(userItemBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userItemBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userItemBg.getHeight() * 919 / 1280), true);
        userPlaceIcon = BitmapFactory.decodeResource(res, R.drawable.rank_user_place_icon);
        userPlaceIcon = Bitmap.createScaledBitmap(userPlaceIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userPlaceIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userPlaceIcon.getHeight() * 919 / 1280), true);
        userDiamondsIcon = BitmapFactory.decodeResource(res, R.drawable.rank_user_diamond);
        userDiamondsIcon = Bitmap.createScaledBitmap(userDiamondsIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userDiamondsIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userDiamondsIcon.getHeight() * 919 / 1280), true);
        pirate1 = BitmapFactory.decodeResource(res, R.drawable.rank_pirate1_user);
        pirate1 = Bitmap.createScaledBitmap(pirate1, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, pirate1.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, pirate1.getHeight() * 919 / 1280), true);

        // Filtering and anti-aliasing smooth the bitmaps when drawn scaled, which matters most for
        // the face thumbnail stretched into its destination rect.
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);


        // Vertical gap, left margin and row stride, all converted to panel units; rows are placed
        // every heightBase + gapY.
        gapY = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7);
        baseX = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 15);
        heightBase = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 108);
        itemPositions = new Rect[userObjects.size()];

        if (userObjects.size() > 0) {
            // The last row's top is gapY*n + heightBase*(n-1), its item background starts 8 units
            // lower, and three gaps of margin follow. With n = 3 this is 3*gapY + 2*heightBase + 8
            // units + item height + 3*gapY. The "- 1 + 1" cancels to n.
            totalHeight = gapY * (userObjects.size() - 1 + 1) + heightBase * (userObjects.size() - 1) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 8) + userItemBg.getHeight() + gapY * 3;
        }else{
            // An empty list reports zero height, so nothing needs room.
            totalHeight = 0;
        }
    }

    public float getTotalHeight() {
        return totalHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < userObjects.size(); i++) {
            GameUserObject gameUserObject = userObjects.get(i);
            // Rows are matched by database ID. The current player's row is drawn from gameStatus's
            // current user object instead of the list entry, so it shows the data held there.
            if (gameUserObject.getUserDbID().equals(mainRankView.gameStatus.getCurrentGameUserObject().getUserDbID())) {
                gameUserObject = mainRankView.gameStatus.getCurrentGameUserObject();
            }
            // Row i starts at y = gapY*(i+1) + heightBase*i. Row 0 is at gapY and row 1 at 2*gapY
            // + heightBase. The returned rect replaces the previous frame's tap area for that row.
            itemPositions[i] = drawUserData(mainActivity, mainRankView, canvas, gameUserObject, baseX, gapY * (i + 1) + heightBase * (i), bitmapPaint, userIconBg, userItemBg, userPlaceIcon, userDiamondsIcon);
        }

        // Requesting a redraw from inside onDraw keeps the view redrawing continuously while it is
        // attached, so changes to the current user's data appear without an outside trigger.
        invalidate();
    }

    /**
     * Static and driven only by its arguments. It draws one row with its top-left at (baseX,
     * baseY) and returns the row's tap area. The paints are rebuilt on every call.
     */
    public static Rect drawUserData(TotalBaseActivity mainActivity, MainRankView mainRankView, Canvas canvas, GameUserObject gameUserObject, float baseX, float baseY, Paint bitmapPaint, Bitmap userIconBg, Bitmap userItemBg, Bitmap userPlaceIcon, Bitmap userDiamondsIcon) {
        Paint userTitlePaint = new Paint();
            userTitlePaint.setTypeface(LoadFonts.araJo);
            userTitlePaint.setColor(Color.parseColor("#6f0000"));
        userTitlePaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 20));
        TextPaint userTitlePaintText = new TextPaint(userTitlePaint);
        userTitlePaintText.setTextAlign(Paint.Align.RIGHT);
        userTitlePaintText.setLinearText(true);
        userTitlePaintText.setStyle(Paint.Style.FILL);
        userTitlePaintText.setAntiAlias(true);
        Paint userDescPaint = new Paint();
        userDescPaint.setTypeface(Typeface.create(LoadFonts.araJo, Typeface.BOLD));
            userDescPaint.setColor(Color.parseColor("#6f0000"));
        userDescPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12));
        TextPaint userDescPaintText = new TextPaint(userDescPaint);
        userDescPaintText.setTextAlign(Paint.Align.RIGHT);
        userDescPaintText.setLinearText(true);
        userDescPaintText.setStyle(Paint.Style.FILL);
        userDescPaintText.setAntiAlias(true);


        // The item background sits 72 units right and 8 units down from the row origin, so the
        // icon background drawn next overlaps its left end.
        float userItemBgX = (baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 72));
        float userItemBgY = (baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 8));
        canvas.drawBitmap(userItemBg, userItemBgX, userItemBgY, bitmapPaint);

        float userIconBgX = baseX;
        float userIconBgY = baseY;
        canvas.drawBitmap(userIconBg, userIconBgX, userIconBgY, bitmapPaint);

        // The tap area runs from the icon background's left edge to the item background's right
        // edge and takes its height from the icon background alone.
        Rect itemPosition = new Rect();
        itemPosition.left = (int) userIconBgX;
        itemPosition.top = (int) userIconBgY;
        itemPosition.right = (int) (userItemBg.getWidth() + userItemBgX);
        itemPosition.bottom = (int) (userIconBg.getHeight() + userIconBgY);

        float userPlaceIconX = (baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 125));
        float userPlaceIconY = (baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27));
        canvas.drawBitmap(userPlaceIcon, userPlaceIconX, userPlaceIconY, bitmapPaint);

        float userDimondsIconX = (baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 125));
        float userDimondsIconY = (baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 58));
        canvas.drawBitmap(userDiamondsIcon, userDimondsIconX, userDimondsIconY, bitmapPaint);


        float pirate1X = (baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 4));
        float pirate1Y = (baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 4));

        // The user's face tag is converted to an index, which picks the source rectangle inside
        // the shared facesBitmap sheet.
        Rect pirateThumbRect = mainRankView.mapRankView.getTopFaceByIndex(mainRankView.tagToIndexConverter(gameUserObject.getFaceTag()));
        Rect destPirateThumb = new Rect();
        destPirateThumb.left = (int) pirate1X;
        destPirateThumb.top = (int) pirate1Y;
        // The chosen face is stretched into a 100 by 102 unit box, 4 units in from the row origin.
        destPirateThumb.right = (int) (destPirateThumb.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 100));
        destPirateThumb.bottom = (int) (destPirateThumb.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 102));
        canvas.drawBitmap(mainRankView.mapRankView.facesBitmap, pirateThumbRect, destPirateThumb, bitmapPaint);


        String titleTexr = LoadFonts.replaceAraJozChars(gameUserObject.getNickName());
        // An empty status text is shown as "-" so the line is never blank.
        String descTexr = LoadFonts.replaceAraJozChars((gameUserObject.getMind().equals("")) ? "-" : gameUserObject.getMind());

        // Both strings are cut with an ellipsis to fit 129 units, measured with the TextPaint
        // copies at the same sizes as the drawing paints.
        titleTexr = TextUtils.ellipsize(titleTexr, userTitlePaintText, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 129), TextUtils.TruncateAt.END).toString();
        descTexr = TextUtils.ellipsize(descTexr, userDescPaintText, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 129), TextUtils.TruncateAt.END).toString();

        Rect titleTextBoaunds = new Rect();
        userTitlePaint.getTextBounds(titleTexr, 0, titleTexr.length(), titleTextBoaunds);
        // Drawing uses the left-aligned Paint, so the text's right edge is fixed at 323 units by
        // subtracting its measured width from that x.
        float descTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 323) - titleTextBoaunds.width();
        // drawText takes a baseline, so adding the bounds height moves the top of the glyphs to
        // about 27 units below the row top.
        float descTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27) + titleTextBoaunds.height();
        canvas.drawText(titleTexr, descTitleFillX, descTitleFillY, userTitlePaint);

        Rect descTextBoaunds = new Rect();
        userDescPaint.getTextBounds(descTexr, 0, descTexr.length(), descTextBoaunds);
        float descDescFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 323) - descTextBoaunds.width();
        float descDescFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 61) + descTextBoaunds.height();
        canvas.drawText(descTexr, descDescFillX, descDescFillY, userDescPaint);

        // Place and diamond counts are shown as "x " plus the number after englishNumToPersian and
        // replaceAraJozChars. They are drawn left-aligned just right of their icons, which sit at
        // 125 units.
        String placeNumTexr = LoadFonts.replaceAraJozChars("x " + LoadFonts.englishNumToPersian("" + gameUserObject.getPlaceNumber()));
        Rect placeNumTextBoaunds = new Rect();
        userDescPaint.getTextBounds(placeNumTexr, 0, placeNumTexr.length(), placeNumTextBoaunds);
        float placeNumplaceNumFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 162);
        float placeNumplaceNumFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35) + placeNumTextBoaunds.height();
        canvas.drawText(placeNumTexr, placeNumplaceNumFillX, placeNumplaceNumFillY, userDescPaint);

        String dimondsCountTexr = LoadFonts.replaceAraJozChars("x " + LoadFonts.englishNumToPersian("" + gameUserObject.getDiamonds()));
        Rect dimondsCountTextBoaunds = new Rect();
        userDescPaint.getTextBounds(dimondsCountTexr, 0, dimondsCountTexr.length(), dimondsCountTextBoaunds);
        float dimondsCountdimondsCountFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 164);
        float dimondsCountdimondsCountFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 66) + dimondsCountTextBoaunds.height();
        canvas.drawText(dimondsCountTexr, dimondsCountdimondsCountFillX, dimondsCountdimondsCountFillY, userDescPaint);

        return itemPosition;
    }


    /**
     * Always returns true, so this view keeps receiving the rest of each gesture even while
     * touches are disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //get the event action code
        int action = event.getAction();

        //get the finger positions
        float x = event.getX();
        float y = event.getY();

        //process the input event
        //waits for the action parameter to
        //match one of the predefined states
        if (isTouchActive) {
            switch (action) {
                //react to the user first touching the screen
                case MotionEvent.ACTION_DOWN:

                    // Remembers which row the press started on; -1 if none.
                    itemSelectedIndex = getTouchItemPosition(x, y);
                    invalidate();
                    break;
                //allows you to react when the user
                //ends their touch
                case MotionEvent.ACTION_UP:
                    // A tap counts only when the finger lifts inside the same row it pressed.
                    // Lifting in another row or outside every row clears the selection instead.
                    if (itemSelectedIndex == getTouchItemPosition(x, y) && itemSelectedIndex != -1) {

                        // The tap is logged with the user's ID and the rank tab selected at the
                        // time. Any failure while building or storing the event is printed and the
                        // profile still opens.
                        try {
                            JSONObject eventData = new JSONObject();
                            eventData.put("userDbId", userObjects.get(itemSelectedIndex).getUserDbID());
                            eventData.put("selectedTabIndex", mainRankView.topListRankView.selectedTabIndex);
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "UserListRankView", "userProfileList", eventData.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mainRankView.userProfile(userObjects.get(itemSelectedIndex).getUserDbID());
                        invalidate();
                    } else {
                        itemSelectedIndex = -1;
                        invalidate();
                    }
                    break;

                default:
                    break;
            }
        }
        //tell the system that we handled the event
        // and no further processing is required
        return true;
    }

    /**
     * Returns the first row whose rectangle holds the point, with left and top inclusive and right
     * and bottom exclusive. For example, x equal to a row's right edge misses it. Returns -1 when
     * no row matches.
     */
    public int getTouchItemPosition(float x, float y) {
        for (int i = 0; i < itemPositions.length; i++) {
            if (x >= itemPositions[i].left && x < itemPositions[i].left + itemPositions[i].width() && y >= itemPositions[i].top && y < itemPositions[i].top + itemPositions[i].height()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Recycling frees each bitmap's pixel memory right away, and nulling the field makes a
     * repeated detach skip it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (userIconBg != null) {
            userIconBg.recycle();
            userIconBg = null;
        }
        if (userItemBg != null) {
            userItemBg.recycle();
            userItemBg = null;
        }
        if (userPlaceIcon != null) {
            userPlaceIcon.recycle();
            userPlaceIcon = null;
        }
        if (userDiamondsIcon != null) {
            userDiamondsIcon.recycle();
            userDiamondsIcon = null;
        }
        if (pirate1 != null) {
            pirate1.recycle();
            pirate1 = null;
        }
    }
}
