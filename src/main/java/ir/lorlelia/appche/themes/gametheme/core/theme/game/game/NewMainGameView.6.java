package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.LevelObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.CustomToastRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapReadyListener;
import ir.lorlelia.appche.themes.gametheme.core.utils.RetrieveBitmap;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

// Game screen view: saves the level state, checks the win condition and handles touch input
// and the help buttons.
public class NewMainGameView extends View {

    TotalBaseActivity mainActivity;
    int level;
    char[] ansSelected;
    char[] definedChars;
    ArrayList<Integer> removedIndexs = new ArrayList<>();
    ArrayList<Integer> tempRemovedIndexs = new ArrayList<>();
    ArrayList<Integer> tempAllScaleIndex = new ArrayList<>();
    ArrayList<Integer> correctChoices = new ArrayList<>();
    ArrayList<Integer> wrongChoices = new ArrayList<>();
    boolean isHelpModeActive = false;
    int helpModeIndex = -1;
    private boolean hasAppcheBanner = false;
    String answer = "سلام دنیا";
    char[] selectedChars = new char[32];
    int help2ActiveItemCounter = 0;
    int help2HoverY;
    int help2HoverStep = 7;
    int currentCharacteOfAnswer = 0;
    int blanktAnswerKeyIndex = -1;

    int alpha = 0;
    int da = MainMenuView.FADE_STEP;
    boolean isOnHelp1Button = false, isOnCoinsButton = false, isOnVideoButton = false, isOnHelp2Button = false,
            isOnRetryButton = false, isOnHelp3Button = false, isOnHelp4Button = false, isOnMenuButton = false, isOnPlusButton = false,
            isOnAppcheBannerButton = false;
    boolean isTouchActive = true;
    boolean isHelp2Active = false;
    boolean isHelp1Active = false;
    boolean isHelp3Active = false;

    boolean isRemoveHelpUsed = false;
    float[] bombScales = new float[]{(float) 0, (float) 0.2, (float) 0.5, (float) 0.8, (float) 1.1, (float) 1.3, (float) 1.25, (float) 1.2, (float) 1.15, (float) 1.1, (float) 1.05, (float) 1};
    int scaleSpeed = 3;
    ArrayList<LevelObject> levelObjects;
    LevelObject currentLevelObject;
    Bitmap answerImageBitmap;
    private PauseHoverView pauseHoverView;
    private String appOnlineId;
    private Bitmap help2HoverBitmap;

    private ImageView ansImageView;

    public enum LoadMode {LOADING, ERROR, DONE}

    LoadMode loadMode;
    String errorTextString;
    boolean hasTapsell;
    boolean isHelp4Requested = false;
    int coins;
    GameHoverRankView gameHoverRankView;
    int errorUsed = 0;

    /**
     * Saves the current level's progress (revealed characters, removed, correct and wrong keys,
     * and the error count) under "level_help" so the level can be restored.
     */
    public void storeLevelStatus() {
        // All fields are put into the object before anything is stored, so an exception (for
        // example a null definedChars) stores nothing and never saves a partial record.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("value", new String(definedChars));
            jsonObject.put("removes", arrayListTojsonArray(removedIndexs));
            jsonObject.put("corrects", arrayListTojsonArray(correctChoices));
            jsonObject.put("wrongs", arrayListTojsonArray(wrongChoices));
            jsonObject.put("errorUsed", errorUsed);
            // Any mode other than RELEASE writes to dataRegister, and RELEASE writes to
            // dataReleaseRegister. Coins are stored under the same split below, so the two modes
            // keep separate progress.
            if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                mainActivity.dataRegister.storeItForMe("level_help", jsonObject.toString());
            }else {
                mainActivity.dataReleaseRegister.storeItForMe("level_help", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every '#' (an empty slot) is compared as a space, so the level counts as won only when the
     * answer's non-space positions are all filled correctly and its spaces line up with unfilled
     * slots.
     */
    public boolean isWin() {
        // ansSelected must hold exactly as many slots as the answer has characters, or the string
        // comparison can never succeed.
        String result = new String(ansSelected).replaceAll("#", " ");
        return result.equals(answer);
    }

    /**
     * Mirrors a column inside a row of eight keys so the keyboard reads right to left: the result
     * is 7 - (enIndex % 8). For example, index 10 gives column 2, which maps to 5.
     */
    public int getPersianIndex(int enIndex) {
        int pIndex = 0;
        // A negative index gives a negative remainder in Java, matches no case and falls back to
        // 0.
        switch (enIndex % 8) {
            case 0:
                pIndex = 7;
                break;
            case 1:
                pIndex = 6;
                break;
            case 2:
                pIndex = 5;
                break;
            case 3:
                pIndex = 4;
                break;
            case 4:
                pIndex = 3;
                break;
            case 5:
                pIndex = 2;
                break;
            case 6:
                pIndex = 1;
                break;
            case 7:
                pIndex = 0;
                break;
        }
        return pIndex;
    }

    /**
     * Back closes the top overlay first: the rank view, then the pause view. Only when neither is
     * showing does it start a fade-out, using a negative step from alpha 0.
     */
    public void onBackPressed() {
        if (gameHoverRankView != null && gameHoverRankView.getParent() != null) {
            mainActivity.getViewRoot().removeView(gameHoverRankView);
        } else if (pauseHoverView != null && pauseHoverView.getParent() != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                UserDataStore userDataStore = new UserDataStore(mainActivity);
                userDataStore.storeEvent(new AppEvent(mainActivity, "PauseHoverView", "backToGame", jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainActivity.getViewRoot().removeView(pauseHoverView);
        } else {
            da = -MainMenuView.FADE_STEP;
            alpha = 0;
            invalidate();
        }
    }

    /**
     * While help mode is active, touches never reach the buttons. Each finger lift only advances
     * helpModeIndex to the next help step.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isHelpModeActive) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    helpModeIndex++;
                    break;
            }
            isTouchActive = false;
            invalidate();
        } else {
            // isTouchActive is cleared while a help animation runs, so every button is ignored
            // until that animation turns touch back on.
            if (isTouchActive) {
                switch (action) {
                    // On press, the view only records which button is under the finger. The action
                    // fires on release, and only if the finger is still on that same button, so a
                    // press that slides off is cancelled.
                    case MotionEvent.ACTION_DOWN:
                        isOnRetryButton = isOnRetryButton(x, y);
                        // With no levels loaded, only retry can be pressed. The other flags keep
                        // their previous value, which is false after a release.
                        if (levelObjects.size() != 0) {
                            isOnHelp1Button = isOnHelp1Button(x, y);
                            isOnCoinsButton = isOnCoinsButton(x, y);
                            if (hasTapsell) {
                                isOnVideoButton = isOnVideoButton(x, y);
                            }
                            isOnHelp2Button = isOnHelp2Button(x, y);
                            isOnHelp3Button = isOnHelp3Button(x, y);
                            isOnHelp4Button = isOnHelp4Button(x, y);
                            isOnMenuButton = isOnMenuButton(x, y);
                            isOnPlusButton = isOnPlusButton(x, y);
                            isOnAppcheBannerButton = isOnAppcheBannerButton(x, y);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Retry acts only in ERROR mode. It restarts from the earliest step that
                        // failed: the app id, then the level list, then the current level's image.
                        if (isOnRetryButton && isOnRetryButton(x, y) && loadMode == LoadMode.ERROR) {
                            if (currentLevelObject == null) {
                                if (appOnlineId == null) {
                                    requestAppId(((GameGameActivity) mainActivity).buildTime);
                                } else {
                                    requestGetLevels(appOnlineId);
                                }
                            } else {
                                // The mode is set to LOADING before the image request starts, so a
                                // second retry tap during the download is ignored.
                                loadMode = LoadMode.LOADING;
                                new RetrieveBitmap(new BitmapReadyListener() {
                                    @Override
                                    public void onBitmapReady(Bitmap bitmap) {
                                        answerImageBitmap = bitmap;
                                        // The image is passed on before the mode becomes DONE, so
                                        // the view is never shown as DONE without its bitmap.
                                        doOtherBitmapWorks(ansImageView);
                                        loadMode = LoadMode.DONE;
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        loadMode = LoadMode.ERROR;
                                        errorTextString = e.getMessage();
                                    }
                                }).execute(new String[]{currentLevelObject.getqImage()});
                            }
                        }
                        if (isOnHelp1Button && isOnHelp1Button(x, y)) {
                            // The remove help can be used only once per view, because
                            // isRemoveHelpUsed is never reset here.
                            if (!isRemoveHelpUsed) {
                                if (coins < GameConstantParams.CHARS_REMOVE_HELP_COINS) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("result", "error");
                                        jsonObject.put("coins", coins);
                                        jsonObject.put("require", GameConstantParams.CHARS_REMOVE_HELP_COINS);
                                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                                        userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help1", jsonObject.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه ناکافی است.\nکمبود سکه را خرید می کنید ؟");
                                } else {
                                    // A key can be removed only if its character does not appear
                                    // anywhere in the answer and it has not already been marked
                                    // wrong.
                                    int removeCount = 0;
                                    ArrayList<Integer> canBeRemove = new ArrayList<>();
                                    for (int i = 0; i < selectedChars.length; i++) {
                                        if (!wrongChoices.contains(i) && !answer.contains("" + selectedChars[i])) {
                                            canBeRemove.add(i);
                                        }
                                    }
                                    // At most 8 keys are removed. With 8 or fewer candidates, all
                                    // of them are picked, and zero candidates still charges the
                                    // coins.
                                    if (canBeRemove.size() > 8) {
                                        removeCount = 8;
                                        List<Integer> removedIndexsList = pickNRandom(canBeRemove, removeCount);
                                        tempRemovedIndexs = new ArrayList<>(removedIndexsList.size());
                                        tempRemovedIndexs.addAll(removedIndexsList);
                                    } else {
                                        removeCount = canBeRemove.size();
                                        List<Integer> removedIndexsList = pickNRandom(canBeRemove, removeCount);
                                        tempRemovedIndexs = new ArrayList<>(removedIndexsList.size());
                                        tempRemovedIndexs.addAll(removedIndexsList);
                                    }
                                    tempAllScaleIndex.clear();
                                    for (int i = 0; i < tempRemovedIndexs.size(); i++) {
                                        // Each removed key gets a random frame delay before its
                                        // bomb scale animation: (12 + 0..14 + 9) * 3, which falls
                                        // between 63 and 105. For example, a random part of 4
                                        // gives (12 + 4 + 9) * 3 = 75.
                                        tempAllScaleIndex.add((bombScales.length + (int) (15 * Math.random()) + 9) * scaleSpeed);
                                    }
                                    isRemoveHelpUsed = true;
                                    // Every help animation restarts the hover image just above the
                                    // top edge (minus its height), moving down with a positive
                                    // step, whatever direction the last run ended in.
                                    help2HoverStep = Math.abs(help2HoverStep);
                                    help2HoverY = -help2HoverBitmap.getHeight();
                                    help2ActiveItemCounter = 0;
                                    isTouchActive = false;
                                    isHelp1Active = true;
                                    // The coins are deducted and saved immediately, before the
                                    // animation ends, so the charge remains even if the view is
                                    // left early.
                                    coins -= GameConstantParams.CHARS_REMOVE_HELP_COINS;
                                    if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                                        mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                    } else {
                                        mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("result", "success");
                                        jsonObject.put("coins", coins);
                                        jsonObject.put("require", GameConstantParams.CHARS_REMOVE_HELP_COINS);
                                        jsonObject.put("removeCount", removeCount);
                                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                                        userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help1", jsonObject.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "error");
                                    jsonObject.put("already", true);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help1", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "خطا", "قبلا استفاده شده است.");
                            }
                        }
                        // The full-answer help can run only once while isHelp3Active is set. It
                        // resets every slot before revealing the answer.
                        if (isOnHelp3Button && isOnHelp3Button(x, y) && !isHelp3Active) {
                            if (coins >= GameConstantParams.LEVEL_ANSWER_HELP_COINS) {
                                // ansSelected is indexed by definedChars' length, so both arrays
                                // must be the same length.
                                for (int i = 0; i < definedChars.length; i++) {
                                    ansSelected[i] = '#';
                                    // '0' marks a character as unknown, the same marker the
                                    // one-character help looks for.
                                    definedChars[i] = '0';
                                }
                                isHelp3Active = true;
                                // Earlier correct picks are cleared, so the reveal starts from an
                                // empty answer.
                                correctChoices.clear();
                                for (int i = 0; i < selectedChars.length; i++) {
                                    // This finds the first key showing the current answer
                                    // character that has not been removed. If none matches,
                                    // blanktAnswerKeyIndex keeps its previous value.
                                    if (selectedChars[i] == answer.charAt(currentCharacteOfAnswer) && !removedIndexs.contains(i)) {
                                        blanktAnswerKeyIndex = i;
                                        break;
                                    }
                                }
                                help2HoverStep = Math.abs(help2HoverStep);
                                help2HoverY = -help2HoverBitmap.getHeight();
                                help2ActiveItemCounter = 0;
                                isTouchActive = false;
                                coins -= GameConstantParams.LEVEL_ANSWER_HELP_COINS;
                                if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                                    mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                } else {
                                    mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "success");
                                    jsonObject.put("require", GameConstantParams.LEVEL_ANSWER_HELP_COINS);
                                    jsonObject.put("coins", coins);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help3", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "error");
                                    jsonObject.put("coins", coins);
                                    jsonObject.put("require", GameConstantParams.LEVEL_ANSWER_HELP_COINS);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help3", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه ناکافی است.\nکمبود سکه را خرید می کنید ؟");

                            }
                        }

                        if (isOnHelp2Button && isOnHelp2Button(x, y)) {
                            if (coins < GameConstantParams.ONE_CHAR_HELP_COINS) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "error");
                                    jsonObject.put("coins", coins);
                                    jsonObject.put("require", GameConstantParams.ONE_CHAR_HELP_COINS);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help2", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه ناکافی است.\nکمبود سکه را خرید می کنید ؟");
                            } else {
                                boolean hasUnknown = false;
                                // The one-character help is charged only while at least one
                                // character is still unknown ('0'). Otherwise a message is shown
                                // and no coins are taken.
                                for (int i = 0; i < definedChars.length; i++) {
                                    if (definedChars[i] == '0') {
                                        hasUnknown = true;
                                        break;
                                    }
                                }
                                if (hasUnknown) {
                                    help2HoverStep = Math.abs(help2HoverStep);
                                    help2HoverY = -help2HoverBitmap.getHeight();
                                    help2ActiveItemCounter = 0;
                                    coins -= GameConstantParams.ONE_CHAR_HELP_COINS;
                                    if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                                        mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                    } else {
                                        mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                                    }
                                    isTouchActive = false;
                                    isHelp2Active = true;
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("result", "success");
                                        jsonObject.put("coins", coins);
                                        jsonObject.put("require", GameConstantParams.ONE_CHAR_HELP_COINS);
                                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                                        userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help2", jsonObject.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    invalidate();
                                    // This returns early, so the buttons checked after it are not
                                    // processed on this release and the press flags are not
                                    // cleared.
                                    return true;
                                } else {
                                    mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "خطا", "همه کارکترها مشخص شده است");
                                }
                            }
                        }

                        if (isOnHelp4Button && isOnHelp4Button(x, y)) {
                            if (coins < GameConstantParams.SHARE_LEVEL_HELP_COINS) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "error");
                                    jsonObject.put("coins", coins);
                                    jsonObject.put("require", GameConstantParams.SHARE_LEVEL_HELP_COINS);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help4", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه ناکافی است.\nکمبود سکه را خرید می کنید ؟");
                            } else {
                                // The share help only deducts coins and raises isHelp4Requested.
                                // The request itself is handled elsewhere, from that flag.
                                coins -= GameConstantParams.SHARE_LEVEL_HELP_COINS;
                                if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                                    mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                } else {
                                    mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                                }
                                isHelp4Requested = true;
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "success");
                                    jsonObject.put("coins", coins);
                                    jsonObject.put("require", GameConstantParams.SHARE_LEVEL_HELP_COINS);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help4", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (isOnCoinsButton && isOnCoinsButton(x, y)) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("coins", coins);
                                UserDataStore userDataStore = new UserDataStore(mainActivity);
                                userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "shop", jsonObject.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mainActivity.showShopView();
                        }
                        if (isOnVideoButton && isOnVideoButton(x, y)) {
                            doTapsell();
                        }
                        if (isOnMenuButton && isOnMenuButton(x, y)) {
                            // The music is stopped and started again before the pause overlay is
                            // added on top of the game view.
                            mainActivity.stopMp3();
                            mainActivity.startMp3();
                            pauseHoverView = new PauseHoverView(mainActivity);
                            mainActivity.getViewRoot().addView(pauseHoverView);
                            invalidate();
                        }
                        // The banner responds only when hasAppcheBanner is set, even if the touch
                        // lands on its area.
                        if (isOnAppcheBannerButton && isOnAppcheBannerButton(x, y) && hasAppcheBanner) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                UserDataStore userDataStore = new UserDataStore(mainActivity);
                                userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "appcheBanner", jsonObject.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            openAppche();
                            invalidate();
                            // Like the plus button below, this returns before the press flags are
                            // cleared. They are overwritten on the next press.
                            return true;
                        }
                        if (isOnPlusButton && isOnPlusButton(x, y)) {
                            mainActivity.showChoiceView(errorUsed,this);
                            invalidate();
                            return true;
                        }
                        // After a release, every press flag is cleared so a stale press cannot
                        // fire on a later release.
                        isOnPlusButton = false;
                        isOnMenuButton = false;
                        isOnHelp1Button = false;
                        isOnCoinsButton = false;
                        isOnVideoButton = false;
                        isOnHelp2Button = false;
                        isOnHelp3Button = false;
                        isOnHelp4Button = false;
                        isOnAppcheBannerButton = false;
                        invalidate();
                        break;
                }
            }
        }
        // The event is always consumed, including in help mode and while touch is disabled, so
        // touches never pass to views underneath.
        return true;
    }
}
