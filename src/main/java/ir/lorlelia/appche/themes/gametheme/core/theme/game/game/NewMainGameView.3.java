package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.app.GameApplication;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.LevelObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game screen view. It lays out the picture border, the answer row and the key row from the panel
 * size, and adds edit-mode markers that open color, level and ad components. It also handles their
 * results.
 */
public class NewMainGameView extends View {
    int help2StepDelay = 20;
    TextView[] ansTextViews;
    String answer = "سلام دنیا";
    char[] selectedChars = new char[32];    int help2ActiveItemCounter = 0;
    float dashX, dashY;    ArrayList<LevelObject> levelObjects;
    LevelObject currentLevelObject;
    JSONArray allMenuItems;
    char[] ansSelected;
    char[] definedChars;
    int borderWidth;
    int borderHeight;
    int level;
    int levelBgHue;
    int levelKeyHue;
    int bannerHeight;
    TotalBaseActivity mainActivity;    boolean hasTapsell;
    private String appOnlineId;
    private boolean hasOnline;
    private float keysPlaceWidth, keysWith, keysGapWith;
    private float charWith, gapWith, charPlaceWidth;
    private Bitmap dashLineBitmap;
    private int picBorderX;
    private float picBorderY;
    private PicBorderView borderImageView;
    private TapsellBannerView bannerMain;
    private ImageView adMarker;
    private AbsoluteLayout bannerMainClick;
    private Paint bgHueBitmapPaint, keyHueBitmapPaint;

    /**
     * Entries that are not ints are logged and skipped, so the list can be shorter than the array
     * and later indices shift. An empty array gives an empty list.
     */
    public static ArrayList<Integer> jsonArrayToArraylist(JSONArray jsonArray) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                arrayList.add(jsonArray.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Reverse of jsonArrayToArraylist, in the same order. An empty list gives an empty array.
     */
    public static JSONArray arrayListTojsonArray(ArrayList<Integer> arrayList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            jsonArray.put(arrayList.get(i));
        }
        return jsonArray;
    }

    /**
     * Entries that getString cannot read are logged and skipped, so the result can be shorter than
     * the input.
     */
    public static ArrayList<String> jsonArrayToArraylistString(JSONArray jsonArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                arrayList.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public static JSONArray arrayListTojsonArrayString(ArrayList<String> arrayList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            jsonArray.put(arrayList.get(i));
        }
        return jsonArray;
    }

    /**
     * Recomputes all sizes from the panel, so call it after mainActivity and answer are set. The
     * answer arrays are recreated at answer.length(), which drops earlier selections.
     */
    public void refresh() {
        // Copies the first selectedChars.length (32) entries of chars, so chars must hold at least
        // 32 values.
        for (int i = 0; i < selectedChars.length; i++) {
            selectedChars[i] = chars[i];
        }
        ansSelected = new char[answer.length()];
        definedChars = new char[answer.length()];
        ansTextViews = new TextView[answer.length()];
        // Sizes are expressed in panel-height units, so the layout scales with panel height, not
        // width.
        borderWidth =(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 429);
        borderHeight = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 219);
        // Centers the border horizontally. For example, panel width 1080 and border width 430 give
        // x = 540 - 215 = 325.
        picBorderX = mainActivity.panelWidth / 2 - borderWidth / 2;
        picBorderY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 93);

        // The dash line starts a fixed panel-height distance left of the panel center. The markers
        // and the ad marker are positioned relative to this point.
        dashX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -198);
        dashY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 504);
        //Keys
        keysPlaceWidth = borderWidth / 8;
        keysWith = keysPlaceWidth * 4f / 5f;
        keysGapWith = keysPlaceWidth * 1f / 5f;
        //Chars
        charPlaceWidth = borderWidth / 8;
        charWith = charPlaceWidth * 4f / 5f;
        gapWith = charPlaceWidth * 1f / 5f;
        // Counter runs for help2StepDelay ticks per answer character. For example, a 9-char answer
        // with a delay of 20 gives 180.
        help2ActiveItemCounter = answer.length() * help2StepDelay;
        bannerHeight = DisplayUtils.dpToPx(48);
    }

    /**
     * Needs refresh() done, dashLineBitmap loaded and, when hasTapsell is true, bannerMain placed.
     * All three markers depend on these values.
     */
    public void addMarkers() {
        //Color Marker
        ImageView colorFilter = new ImageView(mainActivity);
        colorFilter.setImageResource(R.drawable.marker_top_right);
        mainActivity.getViewRoot().addView(colorFilter);
        // Layout params exist only after addView, so the view is added first. Markers are square,
        // 80 panel units on each side.
        colorFilter.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        colorFilter.getLayoutParams().width = colorFilter.getLayoutParams().height;
        colorFilter.setX(dashX + dashLineBitmap.getWidth() - colorFilter.getLayoutParams().width);
        // Places the marker fully above the dash line with a quarter-height gap, which is 1.25
        // heights above dashY.
        colorFilter.setY(dashY - colorFilter.getLayoutParams().height / 4 - colorFilter.getLayoutParams().height);
        colorFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("bg", levelBgHue);
                    jsonObject.put("key", levelKeyHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.game.ComponentGameColors");
                i.putExtra("data", jsonObject.toString());
                // Request code 65 is matched in onActivityResult to apply and store the hues.
                mainActivity.startActivityForResult(i, 65);
            }
        });
        //Level Marker
        ImageView levelMarker = new ImageView(mainActivity);
        levelMarker.setImageResource(R.drawable.marker_page);
        mainActivity.getViewRoot().addView(levelMarker);
        levelMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        levelMarker.getLayoutParams().width = levelMarker.getLayoutParams().height;
        levelMarker.setX(dashX);
        levelMarker.setY(dashY - levelMarker.getLayoutParams().height / 4 - levelMarker.getLayoutParams().height);
        levelMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < levelObjects.size(); i++) {
                        LevelObject levelObject = levelObjects.get(i);
                        jsonArray.put(levelObject.toJson());
                    }
                    jsonObject.put("title", "انتخاب مرحله");
                    jsonObject.put("default", "متن");
                    jsonObject.put("selected", level);
                    // The online menu list, once received, takes priority over the local level
                    // objects.
                    if (allMenuItems != null) {
                        jsonObject.put("levels", allMenuItems);
                        jsonObject.put("levelsOnline", true);
                    } else {
                        jsonObject.put("levels", jsonArray);
                        jsonObject.put("levelsOnline", false);
                    }

                    Intent i = new Intent();
                    i.setAction("ir.lorlelia.appche.component.choose_list.ChooseToskaListComponent");
                    i.putExtra("package", mainActivity.getPackageName());
                    i.putExtra("buildTime", ((GameGameActivity) mainActivity).buildTime);
                    i.putExtra("appOnlineId", appOnlineId);
                    i.putExtra("hasOnline", hasOnline);
                    i.putExtra("data", jsonObject.toString());
                    // Request code 648 triggers a full rebuild of the view in onActivityResult.
                    mainActivity.startActivityForResult(i, 648);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //Ad Marker
        adMarker = new ImageView(mainActivity);
        adMarker.setImageResource(R.drawable.marker_top_right);
        mainActivity.getViewRoot().addView(adMarker);
        adMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        adMarker.getLayoutParams().width = adMarker.getLayoutParams().height;
        // Sits left of the color marker's slot, with an extra 40-unit gap.
        adMarker.setX(dashX + dashLineBitmap.getWidth() - colorFilter.getLayoutParams().width - (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 40));
        // With no levels, the marker is hidden and its Y is left unset.
        if (levelObjects.size() == 0) {
            adMarker.setVisibility(View.GONE);
        } else {
            if (hasTapsell) {
                // Rests directly above the banner, or at the panel bottom when there is no banner.
                adMarker.setY(bannerMain.getY() - adMarker.getLayoutParams().width);
            } else {
                adMarker.setY(mainActivity.panelHeight - adMarker.getLayoutParams().width);
            }
        }
        adMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تبلیغات بنری و تبلیغات ویدیویی تپسل");
                    jsonObject.put("desc", "آیا مایل به درآمدزایی با استفاده از تبلیغات بنری و تبلیغات ویدیو جایزه ای تپسل هستید ؟");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.confirm.ConfirmComponent");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 6454);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored. On OK, the "data" extra is expected for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            if (requestCode == 65) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    levelBgHue = jsonObject.getInt("bg");
                    levelKeyHue = jsonObject.getInt("key");
                    // The paints, the border and the stored values are updated together, so
                    // redraws and the next launch use the same hues.
                    bgHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBgHue));
                    keyHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelKeyHue));
                    borderImageView.setColorFilter(levelKeyHue);
                    borderImageView.invalidate();
                    mainActivity.dataRegister.storeItForMe("game_bg_hue", levelBgHue + "");
                    mainActivity.dataRegister.storeItForMe("game_key_hue", levelKeyHue + "");
                    invalidate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 648) {
                LevelObject selectedLevel = LevelObject.fromJson(resultData);
                String menusExtra = data.getExtras().getString("levels");
                // The level list is replaced only when the picker returns "levels". Otherwise the
                // current list is kept.
                if (menusExtra != null) {
                    try {
                        allMenuItems = new JSONArray(menusExtra);
                        levelObjects.clear();
                        for (int i = 0; i < allMenuItems.length(); i++) {
                            levelObjects.add(LevelObject.fromJson(allMenuItems.getJSONObject(i).toString()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String appOnlineIdExtra = data.getExtras().getString("appOnlineId");
                if (appOnlineIdExtra != null)
                    appOnlineId = appOnlineIdExtra;

                // Finds the selected level by id. If no id matches, level and currentLevelObject
                // keep their previous values.
                for (int i = 0; i < levelObjects.size(); i++) {
                    if (selectedLevel.getId().equals(levelObjects.get(i).getId())) {
                        currentLevelObject = selectedLevel;
                        level = i;
                        break;
                    }
                }
                // The screen is rebuilt with a new view rather than updated in place. Fields are
                // copied after construction so they override constructor defaults before init().
                mainActivity.getViewRoot().removeAllViews();
                ((TotalBaseActivity) mainActivity).mainGameView = new NewMainGameView(mainActivity, level, levelObjects);
                ((TotalBaseActivity) mainActivity).mainGameView.appOnlineId = appOnlineId;
                ((TotalBaseActivity) mainActivity).mainGameView.levelObjects = levelObjects;
                ((TotalBaseActivity) mainActivity).mainGameView.allMenuItems = allMenuItems;
                ((TotalBaseActivity) mainActivity).mainGameView.level = level;
                ((TotalBaseActivity) mainActivity).mainGameView.currentLevelObject = currentLevelObject;
                mainActivity.getViewRoot().addView(((TotalBaseActivity) mainActivity).mainGameView);
                ((TotalBaseActivity) mainActivity).mainGameView.init();
                // Markers exist only in edit mode, so they are re-added only there.
                if (mainActivity.appMode == TotalBaseActivity.EDIT)
                    ((TotalBaseActivity) mainActivity).mainGameView.addMarkers();
            }
            if (requestCode == 6454) {
                // "0" turns ads off and "1" turns them on. Other values change nothing.
                if (resultData.equals("0")) {
                    bannerMain.hideBannerView();
                    // The ad choice is stored in the register that matches the app mode, so edit
                    // and release keep separate settings.
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                        mainActivity.dataRegister.storeItForMe("hasAdver", "false");
                    else
                        mainActivity.dataReleaseRegister.storeItForMe("hasAdver", "false");
                    bannerMain.setVisibility(View.GONE);
                    bannerMainClick.setVisibility(View.GONE);
                    // Without a banner, the ad marker drops to the panel bottom.
                    adMarker.setY(mainActivity.panelHeight - adMarker.getLayoutParams().width);
                    hasTapsell = false;
                }
                if (resultData.equals("1")) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(mainActivity, "تبلیغ ویدیو جایزه ای و تبلیغ بنری فعال شد", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                    bannerMain.setVisibility(View.VISIBLE);
                    bannerMainClick.setVisibility(View.VISIBLE);
                    bannerMain.loadAd(mainActivity, GameApplication.getTablighgahStandard(mainActivity), TapsellBannerType.BANNER_320x50);
                    bannerMain.showBannerView();

                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                        mainActivity.dataRegister.storeItForMe("hasAdver", "true");
                    else
                        mainActivity.dataReleaseRegister.storeItForMe("hasAdver", "true");
                    bannerMain.setVisibility(View.VISIBLE);
                    bannerMainClick.setVisibility(View.VISIBLE);
                    // Reads the banner's Y after it is shown, so the marker is placed above it.
                    adMarker.setY(bannerMain.getY() - adMarker.getLayoutParams().width);
                    hasTapsell = true;
                }
            }
        }
    }

    /**
     * Produces a uniform random permutation by drawing each remaining char once. An empty input
     * gives an empty string, and the length is always preserved.
     */
    public String shuffle(String input) {
        List<Character> characters = new ArrayList<>();
        for (char c : input.toCharArray()) {
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while (characters.size() != 0) {
            int randPicker = (int) (Math.random() * characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }
}
