package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.Toast;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import java.util.ArrayList;
import org.json.JSONObject;

public class NewMainGameView extends View {

    private float gapWith;
    private float keysWith;
    private float keysGapWith;
    private float charWith;
    TotalBaseActivity mainActivity;
    private int picBorderX;
    private Bitmap bg1Bitmap;
    private Paint bgBitmapPaint;
    private Paint bgHueBitmapPaint;
    private final Matrix bg1TransformMatrix = new Matrix();

    private Bitmap keyBackgroundBitmap;
    private Bitmap keyBackgroundWrongBitmap;
    private Bitmap keyBackgroundEnBitmap;
    private Paint keyHueBitmapPaint;

    private Bitmap gameMenuBitmap;
    private Bitmap bombCircle;
    private Bitmap coinCircle;
    private Bitmap transCircle;
    private Bitmap numBgCircle;
    private Bitmap numBgCircleLong;
    private Bitmap nextCircle;
    private Bitmap bulbCircle;
    private Bitmap dimondHelp;

    private Bitmap gameVideoCoin;

    private AbsoluteLayout absoluteLayout;

    private Bitmap buttonHelp1Text;
    private Bitmap buttonHelp2Text;
    private Bitmap buttonHelp3Text;
    private Bitmap buttonHelp4Text;
    private Bitmap help2Text;

    private Bitmap help2HoverBitmap;
    private final Matrix help2HoverTransformMatrix = new Matrix();
    private final Matrix help1KeyTransformMatrix = new Matrix();

    private Bitmap gameLightBitmap;
    private final Matrix lightTransformMatrix = new Matrix();

    int level, score, coins;
    String mainAnswer;
    int errorUsed = 0;
    private Bitmap emptyChoiceBitmap;
    private Bitmap wrongChoiceBitmap;
    private Bitmap plusChoiceBitmap;
    private Bitmap dashLineBitmap;
    float choiceAttenCount = 0;
    private int errorTotalNotMatches = 0;
    ArrayList<Integer> removedIndexs = new ArrayList<>(), tempRemovedIndexs = new ArrayList<>(),
            tempAllScaleIndex = new ArrayList<>();
    ArrayList<Integer> correctChoices = new ArrayList<>(), wrongChoices = new ArrayList<>();

    boolean isHelpModeActive = false;
    int helpModeIndex = -1;
    private Bitmap emptyPlaceBitmap, emptyPlaceHelpBitmap;

    private AbsoluteLayout loadingHover;
    private Bitmap loadingImageBitmap, retryBitmap;
    private Matrix loadingTransformMatrix = new Matrix();
    private float loadingImageX;
    private float loadingImageY;
    private float loadingRotate;
    private float retryX;
    private float retryY;

    float[] lightStartX = new float[9], lightStartY = new float[9];
    float[] diffX = new float[9], diffY = new float[9];
    float[] alphaLight = new float[9], alphaLightDiff = new float[9];
    float[] scaleLight = new float[9], scaleLightDiff = new float[9];
    char[] definedChars, ansSelected;
    String answer = "سلام دنیا";
    TextView[] keyTextViews = new TextView[32];
    char[] selectedChars = new char[32];
    GameHoverRankView gameHoverRankView;
    private float menuX, menuY;
    LoadMode loadMode;
    int mistakes;
    long firstTime;
    private float coinBgX;
    private float coinBgY;
    private float videoBgX;
    private float videoBgY;
    private float help1X;
    private float help1Y;
    private float help2X;
    private float help2Y;
    private float help3X;
    private float help3Y;
    private float help4X;
    private float help4Y;
    private float plusX;
    private float plusY;
    boolean finished = false;
    int finishDelay = 4;
    Paint cointextPaintFillTotal;
    Paint cointextPaintStrokeTotal;
    private Paint errortextPaintFillTotal;

    TextView[] ansTextViews;
    float dashX;
    float dashY;
    private TextView help4LoadingText;
    int help2ActiveItemCounter = 0;
    int help2HoverStep = 7;
    Handler handler = new Handler();
    int currentCharacteOfAnswer = 0;
    int blanktAnswerKeyIndex = -1;
    int help3Blanker = 0;
    int alpha = 0, da = MainMenuView.FADE_STEP;

    int levelPassed;

    boolean isMenuCalled = false;
    boolean isTouchActive = true;

    int help2HoverY;

    boolean hasTapsell;
    String errorTextString;

    int help2StepDelay = 20;
    boolean isHelp2Active = false;
    boolean isHelp1Active = false;
    boolean isHelp3Active = false;
    float[] bombScales = new float[]{0, 0.2f, 0.5f, 0.8f, 1.1f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.05f, 1.0f};
    private boolean hasAppcheBanner = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bg1TransformMatrix.reset();
        bg1TransformMatrix.postTranslate(0, 0);
        canvas.drawBitmap(bg1Bitmap, bg1TransformMatrix, bgHueBitmapPaint);

        if (loadMode == LoadMode.LOADING) {
            loadingTransformMatrix.reset();
            // The loader spins 10 degrees per frame around its own centre at 179 in panel-relative
            // units.
            loadingImageX = mainActivity.panelWidth / 2 - loadingImageBitmap.getWidth() / 2;
            loadingImageY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 179);
            loadingTransformMatrix.postTranslate(loadingImageX, loadingImageY);
            loadingTransformMatrix.postRotate(loadingRotate, loadingImageX + loadingImageBitmap.getWidth() / 2, loadingImageY + loadingImageBitmap.getHeight() / 2);
            loadingRotate += 10;
            canvas.drawBitmap(loadingImageBitmap, loadingTransformMatrix, bgBitmapPaint);
        }
        if (loadMode == LoadMode.ERROR) {
            retryX = mainActivity.panelWidth / 2 - retryBitmap.getWidth() / 2;
            retryY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 161);
            canvas.drawBitmap(retryBitmap, retryX, retryY, bgBitmapPaint);
            String errorText = errorTextString;
            Rect errorTextBounds = new Rect();
            errortextPaintFillTotal.getTextBounds(errorText, 0, errorText.length(), errorTextBounds);
            float errorTextX = mainActivity.panelWidth / 2 - errorTextBounds.width() / 2;
            // Subtracting bounds.bottom sets the baseline so that the visible glyphs are centred
            // on 262.
            float errorTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 262) + errorTextBounds.height() / 2 - errorTextBounds.bottom;
            canvas.drawText(errorText, errorTextX, errorTextY, errortextPaintFillTotal);
        }

        if (currentLevelObject != null) {
            menuX = mainActivity.panelWidth-ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 11)-gameMenuBitmap.getWidth();
            menuY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9);
            canvas.drawBitmap(gameMenuBitmap, menuX, menuY, bgBitmapPaint);

            float numBgDiffX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 41),
                    numBgDiffY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30);
            coinBgX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 11);
            coinBgY = menuY;
            canvas.drawBitmap(transCircle, coinBgX, coinBgY, bgBitmapPaint);
            canvas.drawBitmap(numBgCircleLong, coinBgX + numBgDiffX, coinBgY + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(coinCircle, coinBgX + transCircle.getWidth() / 2 - coinCircle.getWidth() / 2, coinBgY + transCircle.getHeight() / 2 - coinCircle.getHeight() / 2, bgBitmapPaint);
            String coinText = "" + coins;
            Rect cointextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(coinText, 0, coinText.length(), cointextBounds);
            float cointextX = coinBgX + numBgDiffX + numBgCircleLong.getWidth() / 2 - cointextBounds.width() / 2;
            // For text this adds height - height/2 to the centre. With integer bounds that is the
            // rounded-up half. For example, a height of 7 gives +4, which lowers the baseline to
            // the vertical middle of the badge.
            float cointextY = coinBgY + numBgDiffY + numBgCircleLong.getHeight() / 2 + cointextBounds.height() - cointextBounds.height() / 2;
            canvas.drawText(coinText, cointextX, cointextY, cointextPaintStrokeTotal);
            canvas.drawText(coinText, cointextX, cointextY, cointextPaintFillTotal);


            if (hasTapsell) {
                // The video button sits in slot 5 along the top row, using the left margin coinBgX
                // as the step.
                videoBgX = coinBgX * 5 + transCircle.getWidth();
                videoBgY = menuY;
                canvas.drawBitmap(transCircle, videoBgX, videoBgY, bgBitmapPaint);
                canvas.drawBitmap(numBgCircle, videoBgX + numBgDiffX, videoBgY + numBgDiffY, bgBitmapPaint);
                canvas.drawBitmap(gameVideoCoin, videoBgX + transCircle.getWidth() / 2 - gameVideoCoin.getWidth() / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), videoBgY + transCircle.getHeight() / 2 - gameVideoCoin.getHeight() / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), bgBitmapPaint);
                String videoText = "+" + GameConstantParams.VIDEO_GAME_COIN_REWARD;
                Rect videotextBounds = new Rect();
                cointextPaintFillTotal.getTextBounds(videoText, 0, videoText.length(), videotextBounds);
                float videotextX = videoBgX + numBgDiffX + numBgCircle.getWidth() / 2 - videotextBounds.width() / 2;
                float videotextY = videoBgY + numBgDiffY + numBgCircle.getHeight() / 2 + videotextBounds.height() - videotextBounds.height() / 2;
                canvas.drawText(videoText, videotextX, videotextY, cointextPaintStrokeTotal);
                canvas.drawText(videoText, videotextX, videotextY, cointextPaintFillTotal);
            }

            // The bottom help buttons are spaced by the coinBgX margin plus the circle width. Help
            // 4 takes the first slot, and help 1, 2 and 3 follow it.
            help1X = coinBgX * 2 + transCircle.getWidth();
            help1Y = mainActivity.panelHeight - menuY - transCircle.getHeight();
            float f = mainActivity.panelHeight * 1.0f / ScreenController.screenHeight;
            // The help row moves up to 781 when a banner flag is set, so it clears the banner
            // space.
            if (hasTapsell || hasAppcheBanner) {
                help1Y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 781);
            }
            canvas.drawBitmap(transCircle, help1X, help1Y, bgBitmapPaint);
            canvas.drawBitmap(numBgCircle, help1X + numBgDiffX, help1Y + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(bombCircle, help1X + transCircle.getWidth() / 2 - bombCircle.getWidth() / 2, help1Y + transCircle.getHeight() / 2 - bombCircle.getHeight() / 2, bgBitmapPaint);
            String bombText = "-" + GameConstantParams.CHARS_REMOVE_HELP_COINS;
            Rect bombtextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(bombText, 0, bombText.length(), bombtextBounds);
            float bombtextX = help1X + numBgDiffX + numBgCircle.getWidth() / 2 - bombtextBounds.width() / 2;
            float bombtextY = help1Y + numBgDiffY + numBgCircle.getHeight() / 2 + bombtextBounds.height() - bombtextBounds.height() / 2;
            canvas.drawText(bombText, bombtextX, bombtextY, cointextPaintStrokeTotal);
            canvas.drawText(bombText, bombtextX, bombtextY, cointextPaintFillTotal);

            help2X = coinBgX * 3 + transCircle.getWidth() * 2;
            help2Y = help1Y;
            canvas.drawBitmap(transCircle, help2X, help2Y, bgBitmapPaint);
            canvas.drawBitmap(numBgCircle, help2X + numBgDiffX, help2Y + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(bulbCircle, help2X + transCircle.getWidth() / 2 - bulbCircle.getWidth() / 2, help2Y + transCircle.getHeight() / 2 - bulbCircle.getHeight() / 2, bgBitmapPaint);
            String bulbText = "-" + GameConstantParams.ONE_CHAR_HELP_COINS;
            Rect bulbtextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(bulbText, 0, bulbText.length(), bulbtextBounds);
            float bulbtextX = help2X + numBgDiffX + numBgCircle.getWidth() / 2 - bulbtextBounds.width() / 2;
            float bulbtextY = help2Y + numBgDiffY + numBgCircle.getHeight() / 2 + bulbtextBounds.height() - bulbtextBounds.height() / 2;
            canvas.drawText(bulbText, bulbtextX, bulbtextY, cointextPaintStrokeTotal);
            canvas.drawText(bulbText, bulbtextX, bulbtextY, cointextPaintFillTotal);

            help3X = coinBgX * 4 + transCircle.getWidth() * 3;
            help3Y = help2Y;
            canvas.drawBitmap(transCircle, help3X, help3Y, bgBitmapPaint);
            canvas.drawBitmap(numBgCircle, help3X + numBgDiffX, help3Y + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(dimondHelp, help3X + transCircle.getWidth() / 2 - dimondHelp.getWidth() / 2,
                    help3Y + transCircle.getHeight() / 2 - dimondHelp.getHeight() / 2, bgBitmapPaint);
            String nextText = "-" + GameConstantParams.LEVEL_ANSWER_HELP_COINS;
            Rect nexttextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(nextText, 0, nextText.length(), nexttextBounds);
            float nexttextX = help3X + numBgDiffX + numBgCircle.getWidth() / 2 - nexttextBounds.width() / 2;
            float nexttextY = help3Y + numBgDiffY + numBgCircle.getHeight() / 2 + nexttextBounds.height() - nexttextBounds.height() / 2;
            canvas.drawText(nextText, nexttextX, nexttextY, cointextPaintStrokeTotal);
            canvas.drawText(nextText, nexttextX, nexttextY, cointextPaintFillTotal);

            help4X = coinBgX;
            help4Y = help2Y;
            canvas.drawBitmap(transCircle, help4X, help4Y, bgBitmapPaint);
            canvas.drawBitmap(numBgCircle, help4X + numBgDiffX, help4Y + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(nextCircle, help4X + transCircle.getWidth() / 2 - nextCircle.getWidth() / 2,
                    help4Y + transCircle.getHeight() / 2 - nextCircle.getHeight() / 2, bgBitmapPaint);
            String friendText = "-" + GameConstantParams.SHARE_LEVEL_HELP_COINS;
            Rect friendtextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(friendText, 0, friendText.length(), friendtextBounds);
            float friendtextX = help4X + numBgDiffX + numBgCircle.getWidth() / 2 - friendtextBounds.width() / 2;
            float friendtextY = help4Y + numBgDiffY + numBgCircle.getHeight() / 2 + friendtextBounds.height() - friendtextBounds.height() / 2;
            canvas.drawText(friendText, friendtextX, friendtextY, cointextPaintStrokeTotal);
            canvas.drawText(friendText, friendtextX, friendtextY, cointextPaintFillTotal);

            canvas.drawBitmap(dashLineBitmap, dashX, dashY, bgBitmapPaint);

            float choicesLeftX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -105);
            float choicesY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 491);
            // blinks the wrong-choice markers while choiceAttenCount counts down
            if ((int) choiceAttenCount % 2 == 0) {
                for (int i = 0; i < GameConstantParams.MAX_WRONG_CHARACTER_CHOICE; i++) {
                    if (i < errorUsed)
                        canvas.drawBitmap(wrongChoiceBitmap, i * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 37) + choicesLeftX, choicesY, bgBitmapPaint);
                    else
                        canvas.drawBitmap(emptyChoiceBitmap, i * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 37) + choicesLeftX, choicesY, bgBitmapPaint);
                }
            }
            plusX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 84);
            plusY = choicesY;
            canvas.drawBitmap(plusChoiceBitmap, plusX, plusY, bgBitmapPaint);
            if (choiceAttenCount > 0) choiceAttenCount -= 0.15;
            else choiceAttenCount = 0;


            int answerLenght = this.answer.length();
            float marginLeftAns = 0;
            // Answers shorter than 8 cells are centred by half the unused width. For example, with
            // length 5 the offset is 3 * (charWith + gapWith) / 2.
            if (answerLenght < 8) {
                marginLeftAns = ((8 - answerLenght) * (charWith + gapWith)) / 2.0f;
            }
            // During help 1 every scale counter counts down by one per frame and stops at 0. Keys
            // are drawn through bombScales at counter / scaleSpeed.
            if (isHelp1Active) {
                for (int i = 0; i < tempAllScaleIndex.size(); i++) {
                    if (tempAllScaleIndex.get(i) - 1 >= 0)
                        tempAllScaleIndex.set(i, tempAllScaleIndex.get(i) - 1);
                }
            }
            // The top and bottom hover slide by help2HoverStep pixels per frame and stop at y = 0.
            // When a help flips the step negative, the hover slides back up. Once it is fully
            // hidden, below -height, every help flag is cleared and touch is re-enabled.
            if (isHelp2Active||isHelp3Active||isHelp1Active||isHelpModeActive) {
                help2ActiveItemCounter++;
                // help2ActiveItemCounter wraps every answer.length() * help2StepDelay frames. For
                // example, 9 characters at a delay of 20 wrap after 180 frames.
                if (help2ActiveItemCounter >= answer.length() * help2StepDelay)
                    help2ActiveItemCounter = 0;
                help2HoverY += help2HoverStep;
                if (help2HoverY > 0) {
                    help2HoverY = 0;
                    if (isHelp2Active)
                        canvas.drawBitmap(help2Text, dashX + dashLineBitmap.getWidth() / 2 - help2Text.getWidth() / 2, dashY - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10) - help2Text.getHeight(), bgBitmapPaint);
                    // A pending help-mode request starts its first tooltip only after the hover
                    // has fully arrived.
                    if (isHelpModeRequested) {
                        helpModeIndex = 0;
                        isHelpModeRequested = false;
                    }

                }
                if (help2HoverY < -help2HoverBitmap.getHeight()) {
                    isHelp3Active = false;
                    isHelp2Active = false;
                    isHelp1Active = false;
                    isHelpModeActive = false;
                    isTouchActive = true;
                }
                if (isHelp2Active || isHelp3Active || isHelp1Active || isHelpModeActive) {
                    canvas.drawBitmap(help2HoverBitmap, 0, help2HoverY, bgBitmapPaint);
                    help2HoverTransformMatrix.reset();
                    float downHoverX = 0, downHoverY = mainActivity.panelHeight - help2HoverY - help2HoverBitmap.getHeight();
                    help2HoverTransformMatrix.postRotate(180, (downHoverX + help2HoverBitmap.getWidth()) / 2, (downHoverY + help2HoverBitmap.getHeight()) / 2);
                    if (!isHelpModeActive)
                        canvas.drawBitmap(help2HoverBitmap, help2HoverTransformMatrix, bgBitmapPaint);
                }
            }
            // Each tap while in help mode advances helpModeIndex. Index 0..3 shows the tooltip for
            // the button at help4X, help1X, help2X and help3X in turn.
            if (isHelpModeActive) {
                if (helpModeIndex == 0) {
                    canvas.drawBitmap(buttonHelp1Text, help4X + transCircle.getWidth() / 2,
                            help1Y - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7) - buttonHelp1Text.getHeight(), bgBitmapPaint);
                }
                if (helpModeIndex == 1) {
                    canvas.drawBitmap(buttonHelp2Text, help1X + transCircle.getWidth() / 2,
                            help1Y - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7) - buttonHelp2Text.getHeight(), bgBitmapPaint);
                }
                if (helpModeIndex == 2) {
                    canvas.drawBitmap(buttonHelp3Text, help2X + transCircle.getWidth() / 2,
                            help1Y - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7) - buttonHelp3Text.getHeight(), bgBitmapPaint);
                }
                if (helpModeIndex == 3) {
                    canvas.drawBitmap(buttonHelp4Text, help3X + transCircle.getWidth() / 2,
                            help1Y - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7) - buttonHelp4Text.getHeight(), bgBitmapPaint);
                }
                // After the fourth tooltip, the fifth tap in help mode sends the hover back up.
                // That clears isHelpModeActive once it is hidden.
                if (helpModeIndex == 4) {
                    help2HoverStep = -Math.abs(help2HoverStep);
                }
            }
            for (int i = 0; i < answerLenght; i++) {
                int pI = getPersianIndex(i);
                // Cells wrap every 8 characters. The column comes from getPersianIndex, so that
                // the order can follow right-to-left text, while the row uses the plain index i.
                float itemLeft = picBorderX + (pI % 8) * (charWith + gapWith) + gapWith - marginLeftAns;
                float itemTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 365)
                        + (i / 8) * (charWith + gapWith);
                float itemRight = itemLeft + charWith;
                float itemBottom = itemTop + charWith;

                float prBo = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7);
                RectF rect = new RectF(itemLeft, itemTop, itemRight, itemBottom);
                TextView textView = ansTextViews[i];
                // Spaces get no empty-place background and cannot be selected. Their text view is
                // still placed and cleared.
                if (answer.charAt(i) != ' ') {
                    if (isHelp2Active && definedChars[i] == '0') {
                        canvas.drawBitmap(emptyPlaceHelpBitmap, itemLeft + charWith / 2.0f - emptyPlaceBitmap.getWidth() / 2, itemTop + charWith / 2.0f - emptyPlaceBitmap.getHeight() / 2, bgBitmapPaint);
                    } else {
                        canvas.drawBitmap(emptyPlaceBitmap, itemLeft + charWith / 2.0f - emptyPlaceBitmap.getWidth() / 2, itemTop + charWith / 2.0f - emptyPlaceBitmap.getHeight() / 2, bgBitmapPaint);
                    }
                }
                textView.setX(itemLeft);
                textView.setY(itemTop);
                textView.setText("");
                if (answer.charAt(i) != ' ' && ansSelected[i] != '#') {
                    textView.setText("" + ansSelected[i]);
                    // Where the full answer holds آ, that form is shown instead of the character
                    // held in answer or ansSelected.
                    if (mainAnswer.charAt(i) == 'آ')
                        textView.setText("آ");
                }
                if (definedChars[i] == '1') {
                    textView.setText("" + answer.charAt(i));
                    if (mainAnswer.charAt(i) == 'آ')
                        textView.setText("آ");
                    textView.setTextColor(Color.parseColor("#669922"));
                } else {
                    textView.setTextColor(Color.parseColor("#385798"));
                    // Listeners are rebuilt every frame for each undefined cell. init(i) captures
                    // the cell index, because the loop variable cannot be used inside the
                    // anonymous class.
                    textView.setOnClickListener(new View.OnClickListener() {
                        int index;

                        @Override
                        public void onClick(View v) {
                            if (isHelpModeActive) {
                                helpModeIndex++;
                            } else {

                                // A cell can be revealed only with help 2 open, and only while its
                                // hover is still moving down or resting, not retracting. Spaces
                                // and already defined cells are ignored.
                                if (isHelp2Active && help2HoverStep > 0) {

                                    if (!(answer.charAt(index) != ' ' && ansSelected[index] != '#')) {
                                        if (answer.charAt(index) == ' ') {
                                            invalidate();
                                            return;
                                        }
                                        if (definedChars[index] == '1') {
                                            invalidate();
                                            return;
                                        }
                                        try {
                                            JSONObject eventData = new JSONObject();
                                            eventData.put("char", "" + answer.charAt(index));
                                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help2", eventData.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ansSelected[index] = answer.charAt(index);
                                        definedChars[index] = '1';
                                        // Revealing one letter also defines every other cell with
                                        // the same character, and it marks every keyboard key with
                                        // that character as correct.
                                        for (int i = 0; i < definedChars.length; i++) {
                                            if (answer.charAt(i) != ' ' && answer.charAt(i) == answer.charAt(index)) {
                                                ansSelected[i] = answer.charAt(index);
                                                definedChars[i] = '1';
                                            }
                                        }
                                        for (int i = 0; i < selectedChars.length; i++) {
                                            if (selectedChars[i] == answer.charAt(index)) {
                                                correctChoices.add(i);
                                            }
                                        }
                                        mainActivity.startMpKeyCorrect();
                                        // A reveal uses up help 2: the hover starts retracting
                                        // after one letter.
                                        help2HoverStep = -Math.abs(help2HoverStep);
                                        if (isWin() && mainActivity.appMode != TotalBaseActivity.EDIT) {
                                            finished = true;
                                        } else if (mainActivity.appMode == TotalBaseActivity.RELEASE && level == levelPassed) {
                                            storeLevelStatus();
                                        }
                                    }
                                }
                                invalidate();
                            }
                        }

                        public View.OnClickListener init(int index) {
                            this.index = index;
                            return this;
                        }
                    }.init(i));
                }
            }

            boolean hasItemsToModeDown = false;
            // The keyboard is always 32 keys in 4 rows of 8. It starts higher, at 549 instead of
            // 577, whenever either banner flag is set, matching the raised help row.
            for (int i = 0; i < 32; i++) {
                float itemLeft = keysGapWith + picBorderX + (i % 8) * (keysWith + keysGapWith);
                float itemTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 577)
                        + (i / 8) * (keysWith + keysGapWith);
                if (hasTapsell || hasAppcheBanner) {
                    itemTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 549)
                            + (i / 8) * (keysWith + keysGapWith);
                }
                float itemRight = itemLeft + keysWith;
                float itemBottom = itemTop + keysWith;
                float floatKeyBgX = keysWith / 2.0f + itemLeft - keyBackgroundBitmap.getWidth() / 2;
                float floatKeyBgY = keysWith / 2.0f + itemTop - keyBackgroundBitmap.getHeight() / 2;
                TextView textView = keyTextViews[i];
                // Keys that were already used, whether wrong or correct, get white text. Correct
                // wins over wrong when a key appears in both lists.
                if (wrongChoices.contains(i) || correctChoices.contains(i)) {
                    textView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textView.setTextColor(Color.parseColor("#632b13"));
                }
                if (!removedIndexs.contains(i)) {
                    if (isHelp3Active) {
                        if (i == blanktAnswerKeyIndex) {
                            // blink the key holding the next answer character
                            if (help3Blanker / 15 % 2 == 0) {
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                canvas.drawBitmap(keyBackgroundEnBitmap, floatKeyBgX, floatKeyBgY, bgBitmapPaint);
                            } else {
                                textView.setTextColor(Color.parseColor("#632b13"));
                                canvas.drawBitmap(keyBackgroundBitmap, floatKeyBgX, floatKeyBgY, keyHueBitmapPaint);
                            }
                            help3Blanker++;
                        } else {
                            Bitmap normalBitmapKeyBg = keyBackgroundBitmap;
                            Paint normalPaint = keyHueBitmapPaint;
                            if (wrongChoices.contains(i)) {
                                normalBitmapKeyBg = keyBackgroundWrongBitmap;
                                normalPaint = bgBitmapPaint;
                            }
                            if (correctChoices.contains(i)) {
                                normalBitmapKeyBg = keyBackgroundEnBitmap;
                                normalPaint = bgBitmapPaint;
                            }

                            canvas.drawBitmap(normalBitmapKeyBg, floatKeyBgX, floatKeyBgY, normalPaint);
                        }
                    } else if (isHelp1Active) {
                        help1KeyTransformMatrix.reset();
                        help1KeyTransformMatrix.postTranslate(floatKeyBgX, floatKeyBgY);
                        // A removed key is animated only while its scale step is inside
                        // bombScales. Past the end of the table it falls back to the normal key
                        // background.
                        if (tempRemovedIndexs.contains(i) && tempAllScaleIndex.get(tempRemovedIndexs.indexOf(i)) / scaleSpeed < bombScales.length) {
                            int scaleIndex = tempAllScaleIndex.get(tempRemovedIndexs.indexOf(i)) / scaleSpeed;
                            help1KeyTransformMatrix.postScale(bombScales[scaleIndex], bombScales[scaleIndex], keysWith / 2.0f + itemLeft, keysWith / 2.0f + itemTop);
                            canvas.drawBitmap(keyBackgroundBitmap, help1KeyTransformMatrix, keyHueBitmapPaint);
                            textView.setScaleX(bombScales[scaleIndex]);
                            textView.setScaleY(bombScales[scaleIndex]);
                        } else {
                            Bitmap normalBitmapKeyBg = keyBackgroundBitmap;
                            Paint normalPaint = keyHueBitmapPaint;
                            if (wrongChoices.contains(i)) {
                                normalBitmapKeyBg = keyBackgroundWrongBitmap;
                                normalPaint = bgBitmapPaint;
                            }
                            if (correctChoices.contains(i)) {
                                normalBitmapKeyBg = keyBackgroundEnBitmap;
                                normalPaint = bgBitmapPaint;
                            }
                            canvas.drawBitmap(normalBitmapKeyBg, floatKeyBgX, floatKeyBgY, normalPaint);
                        }
                    } else {
                        Bitmap normalBitmapKeyBg = keyBackgroundBitmap;
                        Paint normalPaint = keyHueBitmapPaint;
                        if (wrongChoices.contains(i)) {
                            normalBitmapKeyBg = keyBackgroundWrongBitmap;
                            normalPaint = bgBitmapPaint;
                        }
                        if (correctChoices.contains(i)) {
                            normalBitmapKeyBg = keyBackgroundEnBitmap;
                            normalPaint = bgBitmapPaint;
                        }
                        canvas.drawBitmap(normalBitmapKeyBg, floatKeyBgX, floatKeyBgY, normalPaint);
                    }
                }
                String text = "" + selectedChars[i];
                textView.setText(text);
                textView.setX(itemLeft);
                textView.setY(itemTop);
                if (removedIndexs.contains(i)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    int index;

                    @Override
                    public void onClick(View v) {
                        if (isHelpModeActive) {
                            helpModeIndex++;
                        } else {
                            // Normal clicks are handled only when neither help 2 nor help 3 is
                            // open. During help 3, only the blinking key responds.
                            if (!isHelp2Active && !isHelp3Active)
                                doIt(false);
                            if (isHelp3Active) {
                                if (index == blanktAnswerKeyIndex) {
                                    // After the correct key is used in help 3, the pointer moves
                                    // past spaces to the next character. blanktAnswerKeyIndex
                                    // becomes the first key that shows it and has not been
                                    // removed. If no key has it, the old index stays. Past the
                                    // end, the pointer stays on the last character.
                                    currentCharacteOfAnswer++;
                                    doIt(true);
                                    while (currentCharacteOfAnswer < answer.length() && answer.charAt(currentCharacteOfAnswer) == ' ') {
                                        currentCharacteOfAnswer++;
                                    }

                                    if (currentCharacteOfAnswer < answer.length()) {
                                        for (int i = 0; i < selectedChars.length; i++) {
                                            if (selectedChars[i] == answer.charAt(currentCharacteOfAnswer) && !removedIndexs.contains(i)) {
                                                blanktAnswerKeyIndex = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        currentCharacteOfAnswer = answer.length() - 1;
                                    }
                                    if (isWin() && mainActivity.appMode != TotalBaseActivity.EDIT) {
                                        finished = true;
                                        return;
                                    }
                                    mistakes++;
                                }
                            }
                        }
                    }

                    public void doIt(boolean isFromHelp) {
                        // A key counts only once. Repeated taps on a used key do nothing and are
                        // not logged.
                        if (wrongChoices.contains(index) || correctChoices.contains(index)) {
                            return;
                        }
                        try {
                            JSONObject eventData = new JSONObject();
                            eventData.put("char", "" + selectedChars[index]);
                            eventData.put("errorUsed", errorUsed);
                            eventData.put("isFromHelp", isFromHelp);
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "charClick", eventData.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Once MAX_WRONG_CHARACTER_CHOICE misses are used, ordinary taps only
                        // blink the markers and play the block sound. Taps from help 3 still go
                        // through.
                        if (!isFromHelp && errorUsed >= GameConstantParams.MAX_WRONG_CHARACTER_CHOICE) {
                            choiceAttenCount = 6.99f;
                            mainActivity.startMpKeyBlock();
                        } else {
                            boolean hasAny = false;
                            // Every matching cell is filled, and the key index is added once per
                            // match. So correctChoices can hold duplicates, and the correct sound
                            // plays once per match.
                            for (int i = 0; i < ansSelected.length; i++) {
                                if (answer.charAt(i) == selectedChars[index]) {
                                    hasAny = true;
                                    definedChars[i] = '1';
                                    ansSelected[i] = answer.charAt(i);
                                    correctChoices.add(index);
                                    mainActivity.startMpKeyCorrect();
                                }
                            }
                            if (!hasAny) {
                                wrongChoices.add(index);
                                errorUsed++;
                                errorTotalNotMatches++;
                                // Reaching the miss limit opens the full-panel rank overlay, but
                                // only when getGameChoiceHelp returns null.
                                if (errorUsed >= GameConstantParams.MAX_WRONG_CHARACTER_CHOICE) {
                                    if (GetDeviceCode.getGameChoiceHelp(mainActivity) == null) {
                                        gameHoverRankView = new GameHoverRankView(mainActivity, level);
                                        mainActivity.getViewRoot().addView(gameHoverRankView);
                                        gameHoverRankView.getLayoutParams().width = mainActivity.panelWidth;
                                        gameHoverRankView.getLayoutParams().height = mainActivity.panelHeight;
                                        gameHoverRankView.setX(0);
                                        gameHoverRankView.setY(0);
                                    }
                                }
                                mainActivity.startMpKeyWrong();
                            }
                            try {
                                JSONObject eventData = new JSONObject();
                                eventData.put("hasAny", hasAny);
                                eventData.put("errorUsed", errorUsed);
                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "charCheck", eventData.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (level == levelPassed) {
                                storeLevelStatus();
                            }

                            if (isWin()) {
                                if (mainActivity.appMode == TotalBaseActivity.EDIT) {
                                    mistakes++;
                                } else
                                    finished = true;
                            } else {
                                mistakes++;
                            }
                            invalidate();
                        }
                    }

                    public View.OnClickListener init(int index) {
                        this.index = index;
                        return this;
                    }
                }.init(i));
            }
            // Help 1 ends once every scale counter has reached 0. The temporary removals then
            // become the real removedIndexs, the hover retracts, and progress is saved for the
            // current level.
            for (int i = 0; i < tempAllScaleIndex.size(); i++) {
                if (tempAllScaleIndex.get(i) > 0) {
                    hasItemsToModeDown = true;
                    break;
                }
            }
            if (!hasItemsToModeDown && isHelp1Active) {
                help2HoverStep = -Math.abs(help2HoverStep);
                removedIndexs.clear();
                for (int i = 0; i < tempRemovedIndexs.size(); i++) {
                    removedIndexs.add(tempRemovedIndexs.get(i));
                }
                if (level == levelPassed) {
                    storeLevelStatus();
                }
            }

            // The level end is deferred by finishDelay frames, so with the initial value of 4 the
            // end view opens on the fifth frame after finished is set. This lets the last correct
            // letter render before the switch.
            if (finished) {
                if (finishDelay == 0) {
                    boolean hasReallyFinished = false;
                    // Progress, coins and the help record are written only when this level is the
                    // highest one reached. Replaying an older level shows the end view with
                    // hasReallyFinished false and changes nothing stored.
                    if (level + 1 > levelPassed) {
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                            mainActivity.dataRegister.storeItForMe("levels_passed", "" + (level + 1));
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("levels_passed", "" + (level + 1));
                        // In RELEASE mode the "pstr" manifest meta-data value decides whether
                        // LEVEL_ANSWER_COINS are added. If reading it throws, including a null
                        // bundle or a missing key, the activity finishes and the frame returns
                        // before anything else is drawn.
                        if (mainActivity.appMode == TotalBaseActivity.RELEASE)
                            try {
                                Bundle bundle = mainActivity.getPackageManager().getApplicationInfo(
                                        mainActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
                                String isPurch = bundle.getString("pstr");
                                if (!isPurch.equals("nnp")) {
                                    coins += GameConstantParams.LEVEL_ANSWER_COINS;
                                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                                        mainActivity.dataRegister.storeItForMe("coins", "" + coins);
                                    else
                                        mainActivity.dataReleaseRegister.storeItForMe("coins", "" + coins);
                                } else {
                                    Toast.makeText(mainActivity, "افزایش سکه غیرفعال است", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mainActivity.finish();
                                Toast.makeText(mainActivity, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
                                return;
                            }
                        // This subtraction runs in every mode after the optional addition. In
                        // RELEASE mode with the reward granted, the in-memory coin count returns
                        // to its earlier value while the raised amount has already been stored. In
                        // the other modes it lowers coins without any store here.
                        coins -= GameConstantParams.LEVEL_ANSWER_COINS;
                        hasReallyFinished = true;
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                            mainActivity.dataRegister.storeItForMe("level_help", "{\"level\":\"" + "" + "0" + "\",\"value\":\"" + 0 + "\"}");
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("level_help", "{\"level\":\"" + "" + "0" + "\",\"value\":\"" + 0 + "\"}");
                    }
                    long lastTime = System.currentTimeMillis();
                    long diFFSecond = (lastTime - firstTime) / 1000;
                    // The score is 4000 minus the whole seconds since firstTime, with a floor of
                    // 10. For example, 130 s gives 3870 and 5000 s gives 10.
                    int score = (int) (4000 - diFFSecond);
                    if (score <= 0) score = 10;
                    // Each counted click costs one point of atten from 2000, with a floor of 10.
                    // In EDIT mode a winning click still adds to mistakes.
                    int atten = 2000-mistakes;
                    if (atten < 10) atten = 10;
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("coins", coins);
                        eventData.put("hasReallyFinished", hasReallyFinished);
                        eventData.put("score", score);
                        eventData.put("atten", atten);
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "levelFinish", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mainActivity.showLevelEndView(level, mainAnswer, score, atten, hasReallyFinished);
                    return;
                }
                finishDelay--;
            }
            if (alpha > 0) {
                absoluteLayout.setVisibility(View.VISIBLE);
                // This passes the 0..255 counter straight to View.setAlpha.
                absoluteLayout.setAlpha(alpha);
            } else {
                absoluteLayout.setVisibility(View.GONE);
            }
            // The alpha handling is a fade driven by da. alpha moves by -da each frame and is
            // clamped to 0..255. When da is negative, so that alpha grows past 255, the main menu
            // is shown once; isMenuCalled keeps later frames from calling it again.
            alpha -= da;
            if (alpha < 0) alpha = 0;
            if (alpha > 255) {
                alpha = 255;
                if (!isMenuCalled) {
                    mainActivity.showMainMenuView(true);
                    try {
                        JSONObject eventData = new JSONObject();
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "mainMenu", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isMenuCalled = true;
            }

            // Each of the 9 lights moves and fades every frame. Alpha, scale and position reverse
            // direction when they leave their ranges. Scale is stepped but is not applied to the
            // matrix.
            for (int i = 0; i < lightStartY.length; i++) {
                Paint lightPaint = new Paint();
                lightPaint.setFilterBitmap(true);
                lightPaint.setAntiAlias(true);
                lightPaint.setDither(true);
                lightPaint.setAlpha((int) alphaLight[i]);
                lightTransformMatrix.reset();
                lightTransformMatrix.postTranslate(lightStartX[i], lightStartY[i]);
                alphaLight[i] += alphaLightDiff[i];
                if (alphaLight[i] > 255 || alphaLight[i] < 0) {
                    alphaLightDiff[i] = -alphaLightDiff[i];
                }
                scaleLight[i] += scaleLightDiff[i];
                if (scaleLight[i] > 1 || scaleLight[i] < 0) {
                    scaleLightDiff[i] = -scaleLightDiff[i];
                }
                canvas.drawBitmap(gameLightBitmap, lightTransformMatrix, lightPaint);
                lightStartX[i] += diffX[i];
                lightStartY[i] += diffY[i];
                if (lightStartX[i] + gameLightBitmap.getWidth() > mainActivity.panelWidth || lightStartX[i] < 0)
                    diffX[i] = -diffX[i];
                if (lightStartY[i] + gameLightBitmap.getHeight() > mainActivity.panelHeight || lightStartY[i] < 0)
                    diffY[i] = -diffY[i];
            }

            // A help-4 request is consumed once: the flag is cleared before posting runnableShot,
            // so the next frame shows the loading overlay instead of posting the task again.
            if (isHelp4Requested) {
                isHelp4Requested = false;
                isHelp4Loading = true;
                handler.post(runnableShot);
            }
            if (isHelp4Loading) {
                loadingHover.setVisibility(VISIBLE);
                help4LoadingText.setVisibility(VISIBLE);
            } else {
                loadingHover.setVisibility(GONE);
                help4LoadingText.setVisibility(GONE);
            }

            // Every frame asks for the next one, so the animations run continuously even while
            // currentLevelObject is null.
            invalidate();
        } else {
            invalidate();
        }
    }

}
