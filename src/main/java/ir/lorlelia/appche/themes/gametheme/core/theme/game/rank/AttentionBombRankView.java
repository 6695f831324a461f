/*
 * Draws a whole-panel modal dialog that lists AttackObject entries, one row each with its number,
 * nickname and place decrease, above a total of all decreases. The constructor decodes and scales
 * the bitmaps, builds the text paints, sums the decreases and logs an entry event. onDraw then
 * lays everything out around the panel's vertical center, and the dialog grows by one itemHeight
 * per entry. onDraw also stores the close and cancel button positions that the hit tests read, so
 * touch handling depends on a draw having happened first. Both buttons end in
 * mainActivity.onBackPressed(), and onDetachedFromWindow recycles several of the bitmaps and nulls
 * their fields.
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
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.AttackObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Covers the whole panel, and onTouchEvent returns true for every event, so no touch reaches the
 * views beneath it while it is shown.
 */
public class AttentionBombRankView extends View {

    /**
     * Supplies panelWidth and panelHeight, which drive every size and position here, and
     * onBackPressed(), which both buttons use to close the dialog.
     */
    TotalBaseActivity mainActivity;
    private MainRankView mainRankView;

    /**
     * The list is held by reference. Its size at construction fixes totalItemsHeight and
     * totalPlaceDec, but onDraw loops over its current size on every frame.
     */
    private ArrayList<AttackObject> attackObjects;

    private Bitmap closeDialog;
    private Bitmap dialogTop;
    private Bitmap dialogFill;
    private Bitmap dialogBottom;
    private Bitmap cancelButton;
    private Bitmap shipIcon;
    private Bitmap sepLine;

    /**
     * Drawn first in onDraw as the backdrop behind the dialog.
     */
    private Bitmap hover;

    private Paint bitmapPaint;

    private final Paint dialogDescTextPaintFill;
    private final Paint dialogDescTextPaintFillPlaceDesc;
    private final Paint dialogItemNumTextPaintFill;
    private final Paint dialogAttackerNameTextPaintFill;
    private final Paint dialogAttackDecTextPaintFill;

    private final Paint dialogTitleFill;
    private final Paint dialogTitleStroke;

    /**
     * Written in onDraw and read by isOnCancelButton. Both stay 0 until the first draw, so a touch
     * before then is tested against the panel's top-left corner.
     */
    private float cancelButtonX;
    private float cancelButtonY;

    /**
     * Sum of the absolute place decreases of all entries, shown as the total line under the
     * header.
     */
    int totalPlaceDec;

    /**
     * Vertical spacing between rows. Every row-relative offset in onDraw is added to the row top,
     * i * itemHeight.
     */
    float itemHeight;

    /**
     * These stay -1 until onDraw places the close button, which puts the hit area near the
     * top-left corner before the first draw.
     */
    private float dymondCloseButtonX = -1;
    private float dymondCloseButtonY = -1;

    float totalItemsHeight;

    /**
     * When false, onTouchEvent still consumes events but ignores them.
     */
    boolean isTouchActive = true;

    /**
     * Set on ACTION_DOWN, so a release only counts when it lands on the same button that was
     * pressed.
     */
    boolean isOnDymondCloseButton = false;
    boolean isOnCancelButton = false;


    public AttentionBombRankView(TotalBaseActivity mainActivity, MainRankView rankView, ArrayList<AttackObject> attackObjects) {
        super(mainActivity);

        this.mainActivity = mainActivity;
        this.mainRankView = rankView;
        this.attackObjects = attackObjects;

        Resources res = getResources();

        closeDialog = BitmapFactory.decodeResource(res,
                R.drawable.rank_close_dialog);
        // Each drawable's pixel size is multiplied by 919 and divided by 1280 in integer
        // arithmetic before the panel-height conversion. For example, a 128 px wide image gives
        // 117632 / 1280 = 91, because the fraction is dropped. The decoded original is replaced by
        // the scaled copy.
        closeDialog = Bitmap.createScaledBitmap(closeDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getHeight() * 919 / 1280), true);

        dialogTop = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_top);
        dialogTop = Bitmap.createScaledBitmap(dialogTop, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getHeight() * 919 / 1280), true);

        dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
        dialogFill = Bitmap.createScaledBitmap(dialogFill, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getHeight() * 919 / 1280), true);

        dialogBottom = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_bottom);
        dialogBottom = Bitmap.createScaledBitmap(dialogBottom, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getHeight() * 919 / 1280), true);

        cancelButton = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_cancel);
        cancelButton = Bitmap.createScaledBitmap(cancelButton, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, cancelButton.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, cancelButton.getHeight() * 919 / 1280), true);

        shipIcon = BitmapFactory.decodeResource(res,
                R.drawable.rank_small_move);
        shipIcon = Bitmap.createScaledBitmap(shipIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shipIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shipIcon.getHeight() * 919 / 1280), true);

        sepLine = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_line);
        sepLine = Bitmap.createScaledBitmap(sepLine, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, sepLine.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, sepLine.getHeight() * 919 / 1280), true);

        hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
        // Stretched to exactly panelWidth by panelHeight, ignoring the source aspect ratio, so it
        // covers the whole view.
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        dialogDescTextPaintFill = new Paint();
        dialogDescTextPaintFill
                .setTypeface(LoadFonts.araJo);
        dialogDescTextPaintFill.setColor(Color.parseColor("#fff2c3"));
        dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17f));

        // The copy constructor carries over the typeface and text size, so this paint differs from
        // dialogDescTextPaintFill only in the color set next.
        dialogDescTextPaintFillPlaceDesc = new Paint(dialogDescTextPaintFill);


        dialogDescTextPaintFillPlaceDesc.setColor(Color.parseColor("#80d8ca"));

        dialogItemNumTextPaintFill = new Paint();
        dialogItemNumTextPaintFill
                .setTypeface(LoadFonts.araJo);
        dialogItemNumTextPaintFill.setColor(Color.parseColor("#80d8ca"));
        dialogItemNumTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17f));

        dialogAttackerNameTextPaintFill = new Paint();
        dialogAttackerNameTextPaintFill
                .setTypeface(LoadFonts.araJo);
        dialogAttackerNameTextPaintFill.setColor(Color.parseColor("#ffc95c"));
        dialogAttackerNameTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17f));

        dialogAttackDecTextPaintFill = new Paint();
        dialogAttackDecTextPaintFill
                .setTypeface(LoadFonts.farNarm);
        dialogAttackDecTextPaintFill.setColor(Color.parseColor("#ffc95c"));
        dialogAttackDecTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17f));



        dialogTitleFill = new Paint();
        dialogTitleFill
                .setTypeface(LoadFonts.farNarm);
        dialogTitleFill.setColor(Color.parseColor("#f3f8f5"));
        dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21f));
        dialogTitleFill.setStyle(Paint.Style.FILL);
        dialogTitleFill.setAntiAlias(true);
        dialogTitleFill.setDither(true);

        dialogTitleStroke = new Paint();
        dialogTitleStroke
                .setTypeface(LoadFonts.farNarm);
        dialogTitleStroke.setColor(Color.parseColor("#5a1811"));
        dialogTitleStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 22f));
        dialogTitleStroke.setStyle(Paint.Style.STROKE);
        dialogTitleStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2f));
        dialogTitleStroke.setAntiAlias(true);
        dialogTitleStroke.setDither(true);


        // Signs are dropped before adding. For example, decreases of -3 and 2 give 5. An empty
        // list gives 0.
        totalPlaceDec = 0;
        for(int i = 0; i < attackObjects.size(); i++){
            totalPlaceDec += Math.abs(attackObjects.get(i).getPlaceDec());
        }

        itemHeight = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 65);
        // Drives the dialog's height. With no entries it is 0, and the dialog shrinks to its
        // header and footer.
        totalItemsHeight = attackObjects.size() * itemHeight;


        // Building or storing the event may throw. Any exception is printed and swallowed, so the
        // view is still constructed.
        try {
            JSONObject data = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "AttentionBombRankView", "enter", data.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Full-panel backdrop drawn before the dialog pieces so that they paint over it.
        canvas.drawBitmap(hover, 0, 0, bitmapPaint);
        canvas.drawBitmap(hover,
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0),
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);
        float baseDialogFillX, baseDialogFillY;

        float topDialogX, topDialogY;

        // panelHeight and the bitmap widths are ints, so the halves are integer divisions. For
        // example, a panelHeight of 1001 gives 500 before the item half-height and the header
        // offset are subtracted.
        topDialogY = mainActivity.panelHeight / 2 - (totalItemsHeight/2) + (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -142));
        topDialogX = (mainActivity.panelWidth / 2 - dialogTop.getWidth() / 2);

        canvas.drawBitmap(dialogTop, topDialogX, topDialogY, bitmapPaint);

        float bottomDialogX, bottomDialogY;

        // Mirrors the top piece about the panel center. Adding one itemHeight moves the bottom
        // down by half a row while the top moves up by the same amount.
        bottomDialogY = mainActivity.panelHeight / 2 + (totalItemsHeight/2) + (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        bottomDialogX = (mainActivity.panelWidth / 2 - dialogBottom.getWidth() / 2);

        canvas.drawBitmap(dialogBottom, bottomDialogX, bottomDialogY, bitmapPaint);


        baseDialogFillX = (mainActivity.panelWidth / 2 - dialogFill.getWidth() / 2);
        // Fill tiles start directly under the top piece, at its Y plus its height.
        baseDialogFillY = topDialogY + dialogTop.getHeight();

        // Tile the fill bitmap between the top and bottom parts of the dialog
        while (baseDialogFillY < bottomDialogY) {
            canvas.drawBitmap(dialogFill, baseDialogFillX, baseDialogFillY, bitmapPaint);
            // Tiles stack one per fill height until the next start reaches bottomDialogY. For
            // example, a 100 px gap with 30 px tiles draws tiles at offsets 0, 30, 60 and 90, so
            // the last tile reaches 120.
            baseDialogFillY += dialogFill.getHeight();
        }

        // Stored in fields because isOnDymondCloseButton tests touches against this position,
        // which moves whenever the dialog height changes.
        dymondCloseButtonX = topDialogX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17);
        dymondCloseButtonY = topDialogY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16);

        canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);

        float dymondTitleFillX, dymondTitleFillY;

        String dymondDialogText = "حمله به شما";

        Rect dymondDialogTextBounds = new Rect();
        dialogTitleFill.getTextBounds(dymondDialogText, 0, dymondDialogText.length(),
                dymondDialogTextBounds);

        // Right-aligns the title: its measured width is subtracted from the right edge of the top
        // piece, minus a margin.
        dymondTitleFillX = topDialogX + dialogTop.getWidth() - dymondDialogTextBounds.width() - (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));

        dymondTitleFillY = topDialogY + (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35));

        canvas.drawText(dymondDialogText, dymondTitleFillX, dymondTitleFillY, dialogTitleFill);

        float itemLine1Line1FillX, itemLine1Line1FillY;

        String itemLine1DialogText = "\u062a\u0648\u0633\u0637 \u0643\u0627\u0631\u0628\u0631\u0627\u0646 \u0632\u064a\u0631 \u0628\u0647 \u0634\u0645\u0627 \u062d\u0645\u0644\u0647 \u0634\u062f\u0647 ";

        Rect itemLine1DialogTextBounds = new Rect();
        dialogDescTextPaintFill.getTextBounds(itemLine1DialogText, 0, itemLine1DialogText.length(),
                itemLine1DialogTextBounds);

        itemLine1Line1FillX = (mainActivity.panelWidth / 2) - itemLine1DialogTextBounds.width() / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9);
        // Adding half the bounds height and subtracting bounds.bottom puts the baseline so that
        // the text box is centered on the target Y. For example, bounds from -20 to 5 give 25 / 2
        // - 5 = 7, so the text spans target - 13 to target + 12. The same centering is used for
        // every text below.
        itemLine1Line1FillY = mainActivity.panelHeight / 2 - (totalItemsHeight/2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -43) + itemLine1DialogTextBounds.height() / 2 - itemLine1DialogTextBounds.bottom;

        canvas.drawText(itemLine1DialogText, itemLine1Line1FillX, itemLine1Line1FillY, dialogDescTextPaintFill);

        float itemLine2Line2FillX, itemLine2Line2FillY;

        // The blank gap leaves room for the total place decrease drawn below
        String itemLine2DialogText = "\u0648 \u0634\u0645\u0627 \u0645\u062c\u0645\u0648\u0639\u0627                                \u0631\u0627\u0646\u062f\u0647 \u0634\u062f\u064a\u062f";

        Rect itemLine2DialogTextBounds = new Rect();
        dialogDescTextPaintFill.getTextBounds(itemLine2DialogText, 0, itemLine2DialogText.length(),
                itemLine2DialogTextBounds);

        itemLine2Line2FillX = mainActivity.panelWidth / 2 - itemLine2DialogTextBounds.width() / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7);
        itemLine2Line2FillY = mainActivity.panelHeight / 2 - (totalItemsHeight/2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -17) + itemLine2DialogTextBounds.height() / 2 - itemLine2DialogTextBounds.bottom;

        canvas.drawText(itemLine2DialogText, itemLine2Line2FillX, itemLine2Line2FillY, dialogDescTextPaintFill);

        float itemPlaceDecDescPlaceDecDescFillX, itemPlaceDecDescPlaceDecDescFillY;

        // The count is joined with the suffix and passed through both LoadFonts converters before
        // measuring, so the width used for centering matches the converted text.
        String itemPlaceDecDescDialogText = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(totalPlaceDec + " خانه به عقب"));

        Rect itemPlaceDecDescDialogTextBounds = new Rect();
        dialogDescTextPaintFillPlaceDesc.getTextBounds(itemPlaceDecDescDialogText, 0, itemPlaceDecDescDialogText.length(),
                itemPlaceDecDescDialogTextBounds);

        itemPlaceDecDescPlaceDecDescFillX = mainActivity.panelWidth / 2 - itemPlaceDecDescDialogTextBounds.width() / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -6);
        itemPlaceDecDescPlaceDecDescFillY = mainActivity.panelHeight / 2 - (totalItemsHeight/2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -16) + itemPlaceDecDescDialogTextBounds.height() / 2 - itemPlaceDecDescDialogTextBounds.bottom;

        canvas.drawText(itemPlaceDecDescDialogText, itemPlaceDecDescPlaceDecDescFillX, itemPlaceDecDescPlaceDecDescFillY, dialogDescTextPaintFillPlaceDesc);


        // Stored for isOnCancelButton. It sits a fixed offset below the item block, so it moves
        // down as entries are added.
        cancelButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -63);
        cancelButtonY = (mainActivity.panelHeight / 2) + (totalItemsHeight/2) + (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30));


        canvas.drawBitmap(cancelButton, cancelButtonX, cancelButtonY, bitmapPaint);


        // Each row's top is panelHeight / 2 - totalItemsHeight / 2 + i * itemHeight, so the rows
        // fill the band between the header and footer offsets.
        for (int i = 0; i < attackObjects.size(); i++) {
            float itemItemNumItemNumFillX, itemItemNumItemNumFillY;

            // Unlike the nickname and the total, the row number is not passed through
            // englishNumToPersian, so it keeps its digits as built.
            String itemItemNumDialogText = i + 1 + "";

            Rect itemItemNumDialogTextBounds = new Rect();
            dialogItemNumTextPaintFill.getTextBounds(itemItemNumDialogText, 0, itemItemNumDialogText.length(),
                    itemItemNumDialogTextBounds);

            itemItemNumItemNumFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 150);
            itemItemNumItemNumFillY = ((mainActivity.panelHeight / 2) - totalItemsHeight/2) + (i*itemHeight) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 33) + itemItemNumDialogTextBounds.height() / 2 - itemItemNumDialogTextBounds.bottom;

            canvas.drawText(itemItemNumDialogText, itemItemNumItemNumFillX, itemItemNumItemNumFillY, dialogItemNumTextPaintFill);

            float itemAttackerNameAttackerNameFillX, itemAttackerNameAttackerNameFillY;

            String itemAttackerNameDialogText = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(attackObjects.get(i).getNickname()));

            Rect itemAttackerNameDialogTextBounds = new Rect();
            dialogAttackerNameTextPaintFill.getTextBounds(itemAttackerNameDialogText, 0, itemAttackerNameDialogText.length(),
                    itemAttackerNameDialogTextBounds);

            // Right-aligns the nickname: its measured width is subtracted, so the text always ends
            // at the same X however long it is.
            itemAttackerNameAttackerNameFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 142) - itemAttackerNameDialogTextBounds.width();
            itemAttackerNameAttackerNameFillY = (mainActivity.panelHeight / 2) - (totalItemsHeight/2) + (i * itemHeight) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35) + itemAttackerNameDialogTextBounds.height() / 2 - itemAttackerNameDialogTextBounds.bottom;

            canvas.drawText(itemAttackerNameDialogText, itemAttackerNameAttackerNameFillX, itemAttackerNameAttackerNameFillY, dialogAttackerNameTextPaintFill);

            canvas.drawBitmap(shipIcon, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -130),
                    (mainActivity.panelHeight / 2) - (totalItemsHeight/2) + (i * itemHeight) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 20),
                    bitmapPaint);

            float itemParantesisDescParantesisDescFillX, itemParantesisDescParantesisDescFillY;

            // The spaces set the width of the parenthesis pair, and that width is used to center
            // it at its X offset.
            String itemParantesisDescDialogText = "(          )";

            Rect itemParantesisDescDialogTextBounds = new Rect();
            dialogDescTextPaintFillPlaceDesc.getTextBounds(itemParantesisDescDialogText, 0, itemParantesisDescDialogText.length(),
                    itemParantesisDescDialogTextBounds);

            itemParantesisDescParantesisDescFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -114) - itemParantesisDescDialogTextBounds.width() / 2;
            itemParantesisDescParantesisDescFillY = (mainActivity.panelHeight / 2) - (totalItemsHeight/2) + (i * itemHeight) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 36) + itemParantesisDescDialogTextBounds.height() / 2 - itemParantesisDescDialogTextBounds.bottom;

            canvas.drawText(itemParantesisDescDialogText, itemParantesisDescParantesisDescFillX, itemParantesisDescParantesisDescFillY, dialogDescTextPaintFillPlaceDesc);

            float itemAttackDecAttackDecFillX, itemAttackDecAttackDecFillY;

            // Built from the absolute value with a minus prefix, so a negative or a positive
            // decrease both display as "- n".
            String itemAttackDecDialogText = "- " + Math.abs(attackObjects.get(i).getPlaceDec());

            Rect itemAttackDecDialogTextBounds = new Rect();
            dialogAttackDecTextPaintFill.getTextBounds(itemAttackDecDialogText, 0, itemAttackDecDialogText.length(),
                    itemAttackDecDialogTextBounds);

            itemAttackDecAttackDecFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -73);
            itemAttackDecAttackDecFillY = (mainActivity.panelHeight / 2) - (totalItemsHeight/2) + (i * itemHeight) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35) + itemAttackDecDialogTextBounds.height() / 2 - itemAttackDecDialogTextBounds.bottom;

            canvas.drawText(itemAttackDecDialogText, itemAttackDecAttackDecFillX, itemAttackDecAttackDecFillY, dialogAttackDecTextPaintFill);


            // Drawn near the lower edge of each row, 62 units below the row top, as the divider
            // before the next row.
            canvas.drawBitmap(sepLine, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -185),
                    ((mainActivity.panelHeight / 2) - (totalItemsHeight/2) + (i*itemHeight) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 62)),
                    bitmapPaint);
        }

        // Requesting invalidation from inside onDraw schedules another draw, so the view keeps
        // redrawing for as long as it is attached.
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        if(isTouchActive) {
            switch (action) {
                // Records which button, if any, the press started on. Both flags are recomputed,
                // so an earlier press does not carry over.
                case MotionEvent.ACTION_DOWN:
                    isOnDymondCloseButton = isOnDymondCloseButton(x, y);
                    isOnCancelButton = isOnCancelButton(x, y);
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // Fires only when the press started on the close button and the release is
                    // also inside its area. Sliding off before release does nothing.
                    if (isOnDymondCloseButton && isOnDymondCloseButton(x, y)) {
                        mainActivity.onBackPressed();
                        invalidate();
                    } else if (isOnCancelButton && isOnCancelButton(x, y)) {
                        mainActivity.onBackPressed();
                        invalidate();
                    } else {
                        // A release anywhere else clears both pressed flags, so the next gesture
                        // starts fresh.
                        isOnDymondCloseButton = false;
                        isOnCancelButton = false;
                        invalidate();
                    }
                    break;
            }
        }
        // Returning true consumes every event, including ones outside the dialog and ones ignored
        // while isTouchActive is false.
        return true;
    }



    // The close button's touch area extends one button size around the bitmap
    public boolean isOnDymondCloseButton(float x, float y){

        // The area is three button sizes wide and tall, starting one size before the bitmap. For
        // example, with X = 100 and a width of 40, x must satisfy 60 <= x < 180. The upper bounds
        // are exclusive.
        if((x >= dymondCloseButtonX - closeDialog.getWidth()) && (x < dymondCloseButtonX + closeDialog.getWidth() * 2)){
            if((y >= dymondCloseButtonY - closeDialog.getHeight()) && (y < dymondCloseButtonY + closeDialog.getHeight() * 2)){
                return true;
            }
        }
        return false;
    }



    public boolean isOnCancelButton(float x, float y){

        // Plain bitmap rectangle, inclusive at the left and top and exclusive at the right and
        // bottom.
        if((x >= cancelButtonX) && (x < cancelButtonX + cancelButton.getWidth())){
            if((y >= cancelButtonY) && (y < cancelButtonY + cancelButton.getHeight())){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Each bitmap is null-checked before it is recycled and then cleared, so a second detach
        // does not recycle it again.
        if (closeDialog != null) {
            closeDialog.recycle();
            closeDialog = null;
        }

        if (dialogTop != null) {
            dialogTop.recycle();
            dialogTop = null;
        }

        if (dialogFill != null) {
            dialogFill.recycle();
            dialogFill = null;
        }

        if (dialogBottom != null) {
            dialogBottom.recycle();
            dialogBottom = null;
        }

        if (hover != null) {
            hover.recycle();
            hover = null;
        }

        System.gc();

    }
}
