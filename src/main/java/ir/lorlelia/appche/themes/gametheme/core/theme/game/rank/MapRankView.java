/*
 * Draws a horizontally scrolling rank map on a custom View: a tiled and mirrored map background,
 * looping decorations loaded frame by frame from assets, the markers of pinned users and of the
 * current user along a fixed path of places, or zone circles with counts, plus a bomb-range
 * animation. onDraw does all of this each frame and ends with invalidate, so every animation
 * counter advances once per redraw, and the positions it stores (current marker, place buttons,
 * desert origin) feed the touch hit tests and getUserArea. Data comes from
 * mainRankView.gameStatus; showBombMode and hideBomb drive bombMode, setShowingMode switches
 * between markers and zones, and user actions are logged through UserDataStore.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MapRankView extends View {

    public static int TOTAL_FACES = 18;
    private MainRankView mainRankView;
    TotalBaseActivity mainActivity;
    /**
     * Height of the crop window in getUserArea; it goes through the same *919/1280 integer
     * scaling, so 269 becomes 193 before getPanelHeightInRelation.
     */
    public static int profileMapHeight = 269;
    private Bitmap leftMap;
    private Bitmap mapFill;
    private Bitmap mapMiddle;
    private Bitmap mapTitle;
    private Bitmap placeShadow;
    private Bitmap place1;
    private Bitmap place2;
    private Bitmap place3;
    private Bitmap place4;
    Bitmap markerIcon;
    private Bitmap markerIconSelf;
    private Bitmap mapDisert;
    private Bitmap customFace;
    /**
     * Face sprite sheet kept at its decoded size rather than rescaled like the other bitmaps, so
     * the source Rects from the get*FaceByIndex methods address its own pixels.
     */
    Bitmap facesBitmap;


    /**
     * Current frame of each looping decoration; onDraw recycles and replaces each of these on
     * every frame, so they hold only the latest decoded frame.
     */
    Bitmap fishes;
    Bitmap birds;
    Bitmap rubish;
    Bitmap kouse;
    Bitmap wave;


    Bitmap bombBackground;
    Bitmap bombRadar;
    Bitmap bombMarkerBg;
    private Bitmap bombMarkerHover;

    Bitmap myMarkerBg;
    private Bitmap myMarkerHover;


    /**
     * Cell sizes of the three face grids in facesBitmap; each grid's stride is one pixel larger
     * (140 by 143, 98, 71), which leaves a one-pixel gap between cells.
     */
    int topFaceWidth;
    int topFaceHeight;
    int profileFaceWidth;
    int profileFaceHeight;
    int markerFaceWidth;
    int markerFaceHeight;

    /**
     * Shared paint for most bitmaps; onDraw lowers its alpha while drawing stacked markers and
     * sets it back to 254 afterwards, so later layers draw near opaque.
     */
    private Paint bitmapPaint;
    private Paint radarPaint;
    /**
     * Separate paints so the pulsing hover alphas leave other drawing untouched:
     * bombMarkerHoverPaint is for the rings on bomb targets, myMarkerHoverPaint for the idle ring
     * on the current user.
     */
    private final Paint bombMarkerHoverPaint;
    private final Paint myMarkerHoverPaint;
    private final Paint circlePaint = new Paint();
    private final Paint msgPointPaint = new Paint();
    private final Paint zoneTextPaint;


    /**
     * Top-left of the desert layer as last drawn; getUserArea measures marker positions from here,
     * so both stay 0 until the first onDraw.
     */
    private float mapDesertX;
    private float mapDesertY;
    /**
     * Place button positions written by onDraw and read by isOnPlace2Button, isOnPlace3Button and
     * isOnPlace4Button.
     */
    float place2X;
    float place2Y;
    float place3X;
    float place3Y;
    float place4X;
    float place4Y;
    /**
     * Top-left of the current user's marker as last drawn in marker mode, read by
     * isOnMyMarkerButton.
     */
    float myMarkerX;
    float myMarkerY;
    Rect myFaceRect;
    Rect destMyFace;
    ZoneHoverRankView zoneHoverRankView;
    boolean isDymondDialogShow = false;


    /**
     * Raw x positions of the places along the path, indexed by place number minus one; every use
     * multiplies by 919/1280 and passes the result through getPanelHeightInRelation. Place number
     * markerXs.length is the final place and gets the smaller, fainter marker.
     */
    float[] markerXs = {458, 464, 454, 440, 425, 408, 397, 389, 380, 381, 376, 378, 375, 363, 362, 351, 339, 341, 361, 382, 393, 394, 404, 416, 421, 429, 443, 449, 443, 427, 410, 395, 376, 362, 356, 354, 361, 386, 412, 430, 448, 465, 483, 553, 570, 587, 603, 612, 613, 607, 609, 609, 604, 598, 608, 620, 638, 651, 662, 669, 674, 684, 700, 717, 726, 730, 749, 759, 772, 777, 789, 807, 829, 846, 852, 843, 833, 829, 825, 833, 831, 826, 829, 830, 826, 821, 832, 845, 863, 875, 886, 909, 932, 950, 965, 1017, 1032, 1050, 1065, 1081, 1098, 1104, 1110, 1121, 1132, 1153, 1171, 1187, 1202, 1214, 1224, 1254, 1268, 1281, 1298, 1304, 1311, 1321, 1330, 1346, 1352, 1367, 1384, 1396, 1397, 1388, 1375, 1358, 1342, 1325, 1312, 1299, 1275, 1253, 1244, 1271, 1280, 1279, 1267, 1253, 1236, 1220, 1205, 1188, 1175, 1168, 1154, 1139, 1125, 1112, 1095, 1078, 1074, 1084, 1093, 1091, 1101, 1102, 1097, 1100, 1092, 1089, 1101, 1114, 1132, 1148, 1164, 1180, 1198, 1224, 1241, 1258, 1284, 1310, 1328, 1345, 1361, 1376, 1391, 1394, 1399, 1414, 1431, 1447, 1465, 1477, 1493, 1511, 1518, 1527, 1543, 1551, 1559, 1561, 1563, 1578, 1595, 1612, 1626, 1644, 1664, 1682, 1683, 1673, 1661, 1646, 1625, 1613, 1613, 1620, 1632, 1640, 1658, 1677, 1688, 1699, 1712, 1737, 1752, 1761, 1762, 1774, 1776, 1785, 1809, 1856};
    /**
     * Raw y positions matching markerXs index for index; both arrays must keep the same length.
     */
    float[] markerYs = {794, 810, 825, 836, 845, 844, 831, 814, 793, 767, 750, 732, 716, 704, 686, 672, 659, 641, 626, 608, 595, 576, 562, 549, 531, 515, 495, 470, 453, 446, 451, 460, 459, 449, 431, 414, 398, 392, 394, 395, 395, 401, 398, 370, 364, 357, 365, 390, 414, 432, 450, 468, 486, 503, 518, 531, 532, 520, 498, 473, 456, 441, 438, 443, 458, 473, 499, 513, 527, 543, 557, 575, 586, 593, 608, 624, 639, 657, 673, 691, 708, 726, 744, 763, 780, 797, 812, 824, 824, 812, 796, 783, 771, 776, 785, 790, 781, 785, 777, 768, 774, 790, 808, 822, 835, 851, 868, 878, 889, 903, 918, 927, 918, 906, 900, 883, 857, 832, 819, 812, 796, 787, 778, 763, 746, 731, 717, 712, 718, 726, 739, 751, 742, 729, 714, 677, 662, 644, 630, 619, 616, 625, 637, 633, 613, 597, 585, 562, 541, 529, 522, 515, 498, 483, 467, 449, 435, 419, 401, 383, 368, 349, 326, 305, 300, 307, 316, 322, 327, 324, 317, 322, 313, 307, 305, 298, 290, 298, 308, 327, 342, 353, 351, 344, 345, 331, 310, 290, 274, 257, 249, 234, 218, 199, 182, 173, 174, 169, 167, 168, 185, 203, 220, 235, 248, 257, 263, 276, 294, 310, 324, 340, 360, 374, 387, 402, 414, 439, 449, 462, 480, 492, 510, 534, 535, 529};
    /**
     * Zone circles: zoneXs and zoneYs hold the raw top-left of each circle's bounding square and
     * zoneWs its diameter; zone i is paired with gameStatus.getZoneObjects().get(i), so that list
     * needs at least as many entries as these arrays.
     */
    float[] zoneXs = {376, 346, 332, 397, 429, 342, 440, 559, 595, 692, 753, 778, 799, 826, 898, 1029, 1138, 1190, 1260, 1298, 1327, 1251, 1202, 1113, 1054, 1059, 1106, 1234, 1339, 1426, 1476, 1538, 1626, 1670, 1598, 1629, 1728, 1777, 1857};
    float[] zoneYs = {817, 764, 649, 574, 505, 440, 417, 415, 507, 480, 554, 610, 733, 839, 806, 806, 889, 934, 949, 866, 767, 766, 658, 595, 496, 411, 308, 335, 333, 393, 302, 221, 186, 267, 312, 395, 488, 561, 580};
    float[] zoneWs = {120, 71, 116, 86, 72, 105, 80, 100, 107, 90, 72, 125, 108, 81, 99, 126, 72, 74, 75, 103, 105, 82, 114, 111, 115, 91, 132, 107, 102, 82, 122, 99, 92, 72, 95, 131, 89, 85, 58};
    /**
     * Weight of each zone: in zone mode its expected count is zonePs[i] times the average count
     * per place.
     */
    float[] zonePs = {10, 4, 7, 5, 4, 9, 4, 7, 10, 6, 4, 8, 6, 6, 5, 9, 3, 4, 4, 5, 11, 4, 9, 5, 8, 5, 7, 5, 7, 4, 6, 6, 4, 4, 6, 6, 5, 4, 3};

    /**
     * Index of the current user's place, refreshed on each marker-mode draw; scrollToMarker,
     * showBombMode and the bomb layers read it, so before the first such draw they use index 0.
     */
    int indexMarker = 0;
    static int zoneMode = 1;
    static int markerMode = 2;
    /**
     * Selects what onDraw overlays: markers for markerMode, zone circles for zoneMode; any other
     * value draws neither.
     */
    int showingMode = markerMode;

    /**
     * States of the bomb layer: INITBOMB grows the range background, WAITBOMB shows it with the
     * radar and target pulses, HIDEBOMB shrinks it; bombMode -1 means no bomb layer and enables
     * the idle pulse on the current user's marker.
     */
    static int INITBOMB = 0;
    static int WAITBOMB = 1;
    static int HIDEBOMB = 2;

    int bombMode = -1;

    /**
     * Scale of the bomb background from 0 to 1, stepped by 0.05 per frame while growing or
     * shrinking.
     */
    float bombBgScale = 0f;
    float radarRotate = 0f;
    float radarFade = 0f;
    boolean bombHoverCalled = false;
    boolean isBombRemoveCalled = false;
    /**
     * Pulse state of the rings on bomb targets: scale and fade step each frame, and bombMarkerWait
     * counts down the pause between pulses.
     */
    float bombMarkerScale;
    float bombMarkerFade;
    float myMarkerScale;
    float myMarkerFade;
    float bombMarkerWait;
    /**
     * Frames left in the pause between pulses of the current user's ring.
     */
    float myMarkerGapWait = 0f;
    /**
     * Marker indexes of pinned users inside the bomb radius, filled by showBombMode and drawn in
     * WAITBOMB.
     */
    ArrayList<Integer> markerBombPlaces = new ArrayList<Integer>();

    /**
     * Frame counter of the fishes loop; it runs 0 through fishesNumEnd inclusive, so 96 frames,
     * then wraps to 0.
     */
    int fishesNum = 0;
    int fishesNumEnd = 95;
    /**
     * Placement of each fishes instance, all sharing one index: raw x and y of its center,
     * rotation in degrees (fishesR), horizontal flip 0 or 1 (fishesF) and visibility 0 or 1
     * (fishesA).
     */
    float fishesX[] = {640, 1329, 702, 745, 920, 701, 1638, 1550, 1714, 1634, 1136, 1105, 214, 1830, 825};
    float fishesY[] = {710, 553, 227, 355, 569, 827, 633, 991, 827, 916, 864, 313, 587, 287, 968};
    float fishesR[] = {0, 0, 0, 36, 24, 23, -20, 0, 0, 20, 25, 27, -55, -64, 0};
    float fishesF[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Visibility flags rerolled at frame 0 of each loop, so a fish appears or disappears only
     * between full loops.
     */
    float fishesA[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    int birdsNum = 0;
    int birdsNumEnd = 93;
    float birdsX[] = {755, 1479, 616, 752, 1603, 1292, 1033, 1094, 215, 1825};
    float birdsY[] = {355, 595, 705, 813, 810, 546, 745, 357, 529, 298};
    float birdsR[] = {0, 0, 0, 0, 0, 0, 57, 25, -18, -27};
    /**
     * A birdsF value of 1 draws that bird mirrored horizontally while keeping the same center.
     */
    float birdsF[] = {0, 0, 0, 1, 1, 1, 1, 1, 1, 1};
    float birdsA[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    int rubishNum = 0;
    /**
     * The rubish loop has no position arrays; it is drawn at two fixed spots, one mirrored, on
     * every frame.
     */
    int rubishNumEnd = 22;

    int kouseNum = 0;
    int kouseNumEnd = 79;
    float kouseX[] = {1329, 672, 1547, 605, 875, 1014, 1154, 1132, 228, 1747, 854, 1540, 1821, 776, 1112, 1773, 734, 998, 1224, 755, 1796};
    float kouseY[] = {552, 253, 938, 753, 446, 660, 243, 984, 478, 685, 802, 649, 306, 916, 444, 859, 350, 549, 890, 695, 558};
    float kouseR[] = {0, 0, -15, 5, 4, 3, 5, 4, 5, 5, 4, 40, -11, -10, -11, -12, 38, 38, 47, 21, -13};
    float kouseF[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    float kouseA[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Wave loop runs 100 frames, 0 through 99.
     */
    int waveNum = 0;
    int waveNumEnd = 99;
    float waveX[] = {666, 1406, 705, 1702, 844, 625, 844, 1739, 1654, 1714, 1596, 1656, 1242, 808, 672, 685, 854, 769, 854, 1753};
    float waveY[] = {710, 577, 216, 887, 998, 771, 818, 832, 721, 634, 998, 944, 200, 367, 264, 319, 946, 889, 648, 774};
    float waveR[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    float waveF[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    float waveA[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * Decodes and scales every static bitmap once, sets up the paints and logs a MapRankView enter
     * event; mainActivity.panelHeight must already be set, since every size is derived from it.
     */
    public MapRankView(TotalBaseActivity mainActivity, MainRankView mainRankView) {
        super(mainActivity);

        this.mainActivity = mainActivity;
        this.mainRankView = mainRankView;

        Resources res = getResources();


        // Each resource is decoded, then replaced by a copy scaled to width*919/1280 and
        // height*919/1280 in integer arithmetic, passed through getPanelHeightInRelation; a 400
        // pixel width gives 400*919/1280 = 287 before that call.
        leftMap = BitmapFactory.decodeResource(res, R.drawable.rank_left_map);
        leftMap = Bitmap.createScaledBitmap(leftMap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, leftMap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, leftMap.getHeight() * 919 / 1280), true);

        mapFill = BitmapFactory.decodeResource(res, R.drawable.rank_map_fill);
        mapFill = Bitmap.createScaledBitmap(mapFill, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapFill.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapFill.getHeight() * 919 / 1280), true);

        mapMiddle = BitmapFactory.decodeResource(res, R.drawable.rank_map_middle_left);
        mapMiddle = Bitmap.createScaledBitmap(mapMiddle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapMiddle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapMiddle.getHeight() * 919 / 1280), true);

        mapTitle = BitmapFactory.decodeResource(res, R.drawable.rank_map_title);
        mapTitle = Bitmap.createScaledBitmap(mapTitle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapTitle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapTitle.getHeight() * 919 / 1280), true);

        placeShadow = BitmapFactory.decodeResource(res, R.drawable.rank_place_shadow);
        placeShadow = Bitmap.createScaledBitmap(placeShadow, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, placeShadow.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, placeShadow.getHeight() * 919 / 1280), true);

        place1 = BitmapFactory.decodeResource(res, R.drawable.rank_place_1);
        place1 = Bitmap.createScaledBitmap(place1, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, place1.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, place1.getHeight() * 919 / 1280), true);

        place2 = BitmapFactory.decodeResource(res, R.drawable.rank_place_2);
        place2 = Bitmap.createScaledBitmap(place2, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, place2.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, place2.getHeight() * 919 / 1280), true);

        place3 = BitmapFactory.decodeResource(res, R.drawable.rank_place_3);
        place3 = Bitmap.createScaledBitmap(place3, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, place3.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, place3.getHeight() * 919 / 1280), true);

        place4 = BitmapFactory.decodeResource(res, R.drawable.rank_place_4);
        place4 = Bitmap.createScaledBitmap(place4, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, place4.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, place4.getHeight() * 919 / 1280), true);

        markerIcon = BitmapFactory.decodeResource(res, R.drawable.rank_person_marker);
        markerIcon = Bitmap.createScaledBitmap(markerIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerIcon.getHeight() * 919 / 1280), true);

        markerIconSelf = BitmapFactory.decodeResource(res, R.drawable.self_rank_person_marker);
        markerIconSelf = Bitmap.createScaledBitmap(markerIconSelf, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerIconSelf.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerIconSelf.getHeight() * 919 / 1280), true);

        mapDisert = BitmapFactory.decodeResource(res, R.drawable.toska_game_map_design_base);
        mapDisert = Bitmap.createScaledBitmap(mapDisert, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapDisert.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapDisert.getHeight() * 919 / 1280), true);

        customFace = BitmapFactory.decodeResource(res, R.drawable.rank_face2);
        // customFace is sized to 27 units on both sides instead of from its own dimensions.
        customFace = Bitmap.createScaledBitmap(customFace, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27), true);

        facesBitmap = BitmapFactory.decodeResource(res, R.drawable.rank_faces);

        bombBackground = BitmapFactory.decodeResource(res, R.drawable.rank_bomb_background);
        bombBackground = Bitmap.createScaledBitmap(bombBackground, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombBackground.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombBackground.getHeight() * 919 / 1280), true);

        bombRadar = BitmapFactory.decodeResource(res, R.drawable.rank_bomb_radar);
        bombRadar = Bitmap.createScaledBitmap(bombRadar, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombRadar.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombRadar.getHeight() * 919 / 1280), true);

        bombMarkerBg = BitmapFactory.decodeResource(res, R.drawable.rank_bomb_marker);
        bombMarkerBg = Bitmap.createScaledBitmap(bombMarkerBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombMarkerBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombMarkerBg.getHeight() * 919 / 1280), true);

        bombMarkerHover = BitmapFactory.decodeResource(res, R.drawable.rank_bomb_marker_hover);
        bombMarkerHover = Bitmap.createScaledBitmap(bombMarkerHover, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombMarkerHover.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombMarkerHover.getHeight() * 919 / 1280), true);

        myMarkerBg = BitmapFactory.decodeResource(res, R.drawable.rank_bomb_marker_red);
        myMarkerBg = Bitmap.createScaledBitmap(myMarkerBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, myMarkerBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, myMarkerBg.getHeight() * 919 / 1280), true);

        myMarkerHover = BitmapFactory.decodeResource(res, R.drawable.rank_bomb_marker_hover_red);
        myMarkerHover = Bitmap.createScaledBitmap(myMarkerHover, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, myMarkerHover.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, myMarkerHover.getHeight() * 919 / 1280), true);

        topFaceWidth = 139;
        topFaceHeight = 142;
        profileFaceWidth = 97;
        profileFaceHeight = 97;
        markerFaceWidth = 70;
        markerFaceHeight = 70;


        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // These paints copy bitmapPaint's filtering, anti-alias and dither settings at this point;
        // a later alpha change on one of them leaves the others as they are.
        radarPaint = new Paint(bitmapPaint);
        bombMarkerHoverPaint = new Paint(bitmapPaint);
        myMarkerHoverPaint = new Paint(bitmapPaint);


        // White text in the araJo typeface, 21 units high, used for the zone counts.
        zoneTextPaint = new Paint();
        zoneTextPaint.setTypeface(LoadFonts.araJo);
        zoneTextPaint.setColor(Color.parseColor("#ffffff"));
        zoneTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));

        // Logging failures are caught and printed so they never stop construction.
        try {
            JSONObject extraInfo = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MapRankView", "enter", extraInfo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Scrolls the parent horizontal scroll view so the current user's marker is centered, or to
     * this view's left edge when the marker's right side lies within the first half panel width,
     * and passes the same offset to mixOceanRanking.
     */
    public void scrollToMarker() {
        // Posting runs the scroll later through the scroll view's message queue on the UI thread
        // instead of immediately.
        mainRankView.scrollView.post(new Runnable() {
            @Override
            public void run() {
                float thisMarkerX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280);
                // The local myMarkerX is the marker's horizontal center and shadows the field of
                // the same name.
                float myMarkerX = thisMarkerX + markerIcon.getWidth() / 2;
                if (thisMarkerX + markerIcon.getWidth() < mainActivity.panelWidth / 2) {
                    mainRankView.scrollView.smoothScrollTo((int) getX(), 0);
                    mainActivity.mixOceanRanking(getX());
                } else {
                    // Centers the marker: with getX() 0, a marker center at 900 and panelWidth
                    // 1280, the scroll goes to 900 - 640 = 260.
                    mainRankView.scrollView.smoothScrollTo((int) (getX() + myMarkerX - mainActivity.panelWidth / 2), 0);
                    mainActivity.mixOceanRanking((int) (getX() + myMarkerX - mainActivity.panelWidth / 2));
                }
            }
        });
    }


    /**
     * Posts a smooth horizontal scroll to x on the scroll view.
     */
    public void scrollToCustom(final float x, final float y) {
        mainRankView.scrollView.post(new Runnable() {
            @Override
            public void run() {
                mainRankView.scrollView.smoothScrollTo((int) x, 0);
            }
        });
    }


    /**
     * Opens and decodes an asset image; an IOException is swallowed and null is returned. onDraw
     * scales the result directly, so every animation frame file it names must exist.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }
        return bitmap;
    }


    /**
     * Starts the bomb view: resets all bomb animation state to INITBOMB, collects the pinned users
     * in range of the current marker, logs a BombHoverRankView enter event, attaches a full-panel
     * BombHoverRankView overlay and calls startBomb on the activity.
     */
    public void showBombMode() {
        // Forces marker mode so the targeted markers are drawn under the bomb layer.
        showingMode = markerMode;
        bombHoverCalled = false;
        isBombRemoveCalled = false;
        scrollToMarker();
        bombMode = INITBOMB;
        bombBgScale = 0f;
        radarRotate = 0f;
        radarFade = 0f;
        bombMarkerWait = 0f;
        // Sets the radar paint fully transparent so the radar fades in from alpha 0 in WAITBOMB.
        radarPaint.setAlpha((int) (radarFade));
        bombMarkerFade = 0f;
        bombMarkerScale = 0f;
        markerBombPlaces.clear();

        // Range is measured between bottom-center points of the marker icons, the same point the
        // bomb background is centered on in onDraw.
        float myMarkerX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280) + markerIcon.getWidth() / 2;
        float myMarkerY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[indexMarker] * 919 / 1280) + markerIcon.getHeight();
        for (int i = 0; i < mainRankView.gameStatus.getPinnedUsers().size(); i++) {
            GameUserObject gameUserObject = mainRankView.gameStatus.getPinnedUsers().get(i);
            int pinMarkerIndex = gameUserObject.getPlaceNumber() - 1;
            float pinMarkerX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[pinMarkerIndex] * 919 / 1280) + markerIcon.getWidth() / 2;
            float pinMarkerY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[pinMarkerIndex] * 919 / 1280) + markerIcon.getHeight();
            // Pinned users on the current user's own place are left out even when in range.
            if (isPositionInBombRange(myMarkerX, myMarkerY, pinMarkerX, pinMarkerY) && pinMarkerIndex != indexMarker) {
                markerBombPlaces.add(pinMarkerIndex);
            }
        }

        // The event records the current place, the number of targets found and whether bomb help
        // is already stored (hideBomb stores it).
        try {
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("userPlace", mainRankView.gameStatus.getCurrentGameUserObject().getPlaceNumber());
            extraInfo.put("enemycount", markerBombPlaces.size());
            extraInfo.put("alreadyHelp", GetDeviceCode.getBombHelp(mainActivity) != null);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "BombHoverRankView", "enter", extraInfo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // bombHoverCalled was cleared above, so each call reaches this block and attaches a new
        // overlay sized to the whole panel at the origin; hideBomb removes the one referenced by
        // headerRankView.
        if (!bombHoverCalled) {
            bombHoverCalled = true;
            mainRankView.headerRankView.bombHoverRankView = new BombHoverRankView(mainActivity, mainRankView);
            mainRankView.rankRoot.addView(mainRankView.headerRankView.bombHoverRankView);
            mainRankView.headerRankView.bombHoverRankView.getLayoutParams().width = mainActivity.panelWidth;
            mainRankView.headerRankView.bombHoverRankView.getLayoutParams().height = mainActivity.panelHeight;
            mainRankView.headerRankView.bombHoverRankView.setX(0);
            mainRankView.headerRankView.bombHoverRankView.setY(0);
        }
        mainActivity.startBomb();
    }

    /**
     * Ends the bomb view: logs the back event, stops the bomb and restores the ranking sound,
     * stores the bomb-help flag, removes the overlay and starts the shrink animation.
     */
    public void hideBomb() {
        try {
            JSONObject extraInfo = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "BombHoverRankView", "back", extraInfo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mainActivity.stopBomb();
        mainActivity.setRankOceanRankingSound();
        GetDeviceCode.storeBombHelp(mainActivity);
        // HIDEBOMB with bombBgScale 1 makes onDraw shrink the background from full size to 0 over
        // about 20 frames, then set bombMode to -1.
        bombMode = HIDEBOMB;
        mainRankView.rankRoot.removeView(mainRankView.headerRankView.bombHoverRankView);
        bombBgScale = 1f;
    }


    /**
     * True when the Euclidean distance is within half the bomb background width, integer-divided;
     * width 301 gives radius 150, so a target 90 across and 120 down is at distance 150 and
     * counts.
     */
    public boolean isPositionInBombRange(float bombCenterX, float bombCenterY, float targetX, float targetY) {
        double dis = Math.sqrt(Math.pow(bombCenterX - targetX, 2) + Math.pow(bombCenterY - targetY, 2));
        return dis <= bombBackground.getWidth() / 2;
    }

    /**
     * Stores the mode and logs a ZoneHoverRankView enter event for zoneMode or a back event for
     * markerMode, with help true when no zone help is stored; other values log nothing.
     */
    public void setShowingMode(int showingMode) {
        this.showingMode = showingMode;
        if (showingMode == zoneMode) {
            try {
                JSONObject extraInfo = new JSONObject();
                extraInfo.put("mode", "zone");
                extraInfo.put("help", GetDeviceCode.getZoneHelp(mainActivity) == null);
                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "ZoneHoverRankView", "enter", extraInfo.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (showingMode == markerMode) {
            try {
                JSONObject extraInfo = new JSONObject();
                extraInfo.put("mode", "marker");
                extraInfo.put("help", GetDeviceCode.getZoneHelp(mainActivity) == null);
                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "ZoneHoverRankView", "back", extraInfo.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws one full frame and calls invalidate at the end, so it runs continuously. Each layer
     * covers the one before: animation frames are loaded first, then background, desert, message
     * points, decorations, bomb layers, markers or zones, place buttons and title. It also stores
     * the positions used by touch handling and getUserArea.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The previous frame is recycled before the next is decoded, so only one frame per
        // animation is held at a time.
        if (fishes != null) {
            fishes.recycle();
            fishes = null;
        }
        // The name pads the counter to four digits: frame 7 reads fishes/fishes_0007.png and frame
        // 42 reads fishes/fishes_0042.png.
        fishes = getBitmapFromAsset(mainActivity, "fishes/fishes_00" + (fishesNum < 10 ? "0" : "") + fishesNum + ".png");
        fishes = Bitmap.createScaledBitmap(fishes, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, fishes.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, fishes.getHeight() * 919 / 1280), true);
        // At frame 0 each fish slot is shown with probability 0.4 for the whole coming loop.
        if (fishesNum == 0) {
            for (int i = 0; i < fishesA.length; i++) {
                fishesA[i] = (Math.random() < 0.4) ? 1 : 0;
            }
        }
        fishesNum++;
        // Wraps after fishesNumEnd, so frames 0 to 95 play in turn.
        if (fishesNum > fishesNumEnd) {
            fishesNum = 0;
        }


        if (birds != null) {
            birds.recycle();
            birds = null;
        }
        birds = getBitmapFromAsset(mainActivity, "birds/birds_00" + (birdsNum < 10 ? "0" : "") + birdsNum + ".png");
        birds = Bitmap.createScaledBitmap(birds, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, birds.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, birds.getHeight() * 919 / 1280), true);
        // Birds reroll visibility with probability 0.15 per slot at the start of each 94-frame
        // loop.
        if (birdsNum == 0) {
            for (int i = 0; i < birdsA.length; i++) {
                birdsA[i] = (Math.random() < 0.15) ? 1 : 0;
            }
        }
        birdsNum++;
        if (birdsNum > birdsNumEnd) {
            birdsNum = 0;
        }

        if (rubish != null) {
            rubish.recycle();
            rubish = null;
        }
        // rubish has no visibility flags; frames 0 to 22 loop and it is always drawn.
        rubish = getBitmapFromAsset(mainActivity, "rubish/rubish_00" + (rubishNum < 10 ? "0" : "") + rubishNum + ".png");
        rubish = Bitmap.createScaledBitmap(rubish, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rubish.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rubish.getHeight() * 919 / 1280), true);
        rubishNum++;
        if (rubishNum > rubishNumEnd) {
            rubishNum = 0;
        }


        if (kouse != null) {
            kouse.recycle();
            kouse = null;
        }
        kouse = getBitmapFromAsset(mainActivity, "kouse/kouse_00" + (kouseNum < 10 ? "0" : "") + kouseNum + ".png");
        kouse = Bitmap.createScaledBitmap(kouse, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, kouse.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, kouse.getHeight() * 919 / 1280), true);
        // kouse slots are shown with probability 0.07 each, rerolled at the start of each 80-frame
        // loop.
        if (kouseNum == 0) {
            for (int i = 0; i < kouseA.length; i++) {
                kouseA[i] = (Math.random() < 0.07) ? 1 : 0;
            }
        }
        kouseNum++;
        if (kouseNum > kouseNumEnd) {
            kouseNum = 0;
        }


        if (wave != null) {
            wave.recycle();
            wave = null;
        }
        // Wave names carry one more zero: frame 7 reads wave/wave_00007.png and frame 42 reads
        // wave/wave_00042.png.
        wave = getBitmapFromAsset(mainActivity, "wave/wave_000" + (waveNum < 10 ? "0" : "") + waveNum + ".png");
        wave = Bitmap.createScaledBitmap(wave, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, wave.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, wave.getHeight() * 919 / 1280), true);
        if (waveNum == 0) {
            for (int i = 0; i < waveA.length; i++) {
                waveA[i] = (Math.random() < 0.4) ? 1 : 0;
            }
        }
        waveNum++;
        if (waveNum > waveNumEnd) {
            waveNum = 0;
        }


        // leftMapX and leftMapY position the left map piece; markers, place buttons and the title
        // add leftMapX so they follow it.
        float leftMapX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0);
        float leftMapY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 61);
        canvas.drawBitmap(leftMap, leftMapX, leftMapY, bitmapPaint);


        float middleLeftX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 657);
        float middleY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 93);
        canvas.drawBitmap(mapMiddle, middleLeftX, middleY, bitmapPaint);

        // setTranslate then preScale(-1, 1) flips the bitmap so its right edge lands at the
        // translated x, which places the flipped copy right after the original, covering
        // middleLeftX + width to middleLeftX + 2 * width.
        Matrix matrixMirror = new Matrix();
        matrixMirror.setTranslate(mapMiddle.getWidth() * 2 + middleLeftX, middleY);
        matrixMirror.preScale(-1, 1);
        canvas.drawBitmap(mapMiddle, matrixMirror, bitmapPaint);

        // Tiles mapFill from the end of the left piece until reaching middleLeftX; the last tile
        // may run past that point and is drawn over the middle piece.
        int mapFillX = (int) (leftMapX + leftMap.getWidth());
        while (mapFillX < middleLeftX) {
            float mapFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 96);
            canvas.drawBitmap(mapFill, mapFillX, mapFillY, bitmapPaint);
            mapFillX = mapFillX + mapFill.getWidth();
        }

        // Mirrors the left piece so it starts at middleRightX and ends one leftMap width later.
        float middleRightX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1288);
        matrixMirror = new Matrix();
        matrixMirror.setTranslate(leftMap.getWidth() + middleRightX, leftMapY);
        matrixMirror.preScale(-1, 1);
        canvas.drawBitmap(leftMap, matrixMirror, bitmapPaint);

        // Fills the gap between the mirrored middle copy and the mirrored left piece the same way.
        mapFillX = (int) (middleLeftX + mapMiddle.getWidth() * 2);
        while (mapFillX < middleRightX) {
            float mapFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 96);
            canvas.drawBitmap(mapFill, mapFillX, mapFillY, bitmapPaint);
            mapFillX = mapFillX + mapFill.getWidth();
        }


        // The desert origin is stored for getUserArea.
        mapDesertX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 69) + leftMapX;
        mapDesertY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 99);
        canvas.drawBitmap(mapDisert, mapDesertX, mapDesertY, bitmapPaint);


        // Each message point is a 0-based marker index and gets a circle of radius 4 units at that
        // marker's bottom-center.
        for (int i = 0; i < mainRankView.gameStatus.getMessagePoints().size(); i++) {
            int index = mainRankView.gameStatus.getMessagePoints().get(i);
            msgPointPaint.setColor(Color.parseColor("#a73f3e"));
            canvas.drawCircle(
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[index] * 919 / 1280) + markerIcon.getWidth() / 2,
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[index] * 919 / 1280) + markerIcon.getHeight(),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 4),
                    msgPointPaint);
        }

        // The rubish frame is drawn twice, plain at one spot and mirrored with its right edge at
        // the other.
        canvas.drawBitmap(rubish, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1234), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 512), bitmapPaint);

        Matrix rubishMatrixMirror = new Matrix();
        rubishMatrixMirror.setTranslate(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 236), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 333));
        rubishMatrixMirror.preScale(-1, 1);
        canvas.drawBitmap(rubish, rubishMatrixMirror, bitmapPaint);


        //draw fishes
        for (int i = 0; i < fishesX.length; i++) {
            // Visible fishes are centered on their point and rotated by fishesR degrees about the
            // bitmap center. For fishesF 1, preScale(-1, 1) flips the image about its left edge,
            // moving its center one width back; the added F*width offset along angle R cancels
            // that after rotation, so a flipped fish keeps the same center.
            if (fishesA[i] == 1) {
                Matrix fishMatrix = new Matrix();
                fishMatrix.setTranslate((float) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, fishesX[i] * 919 / 1280) + fishesF[i] * fishes.getWidth() * Math.cos(Math.toRadians(fishesR[i]))) - fishes.getWidth() / 2, (float) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, fishesY[i] * 919 / 1280) + fishesF[i] * fishes.getWidth() * Math.sin(Math.toRadians(fishesR[i]))) - fishes.getHeight() / 2);
                fishMatrix.preRotate(fishesR[i], fishes.getWidth() / 2, fishes.getHeight() / 2);
                // -2F+1 gives scale 1 for F 0 and -1 for F 1.
                fishMatrix.preScale(-2f * fishesF[i] + 1, 1);
                canvas.drawBitmap(fishes, fishMatrix, bitmapPaint);
            }
        }

        //draw waves
        for (int i = 0; i < waveX.length; i++) {
            // Waves, kouse and birds use the same transform as the fishes and are drawn in that
            // order, so later groups cover earlier ones.
            if (waveA[i] == 1) {
                Matrix waveMatrix = new Matrix();
                waveMatrix.setTranslate((float) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, waveX[i] * 919 / 1280) + waveF[i] * wave.getWidth() * Math.cos(Math.toRadians(waveR[i]))) - wave.getWidth() / 2, (float) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, waveY[i] * 919 / 1280) + waveF[i] * wave.getWidth() * Math.sin(Math.toRadians(waveR[i]))) - wave.getHeight() / 2);
                waveMatrix.preRotate(waveR[i], wave.getWidth() / 2, wave.getHeight() / 2);
                waveMatrix.preScale(-2f * waveF[i] + 1, 1);
                canvas.drawBitmap(wave, waveMatrix, bitmapPaint);
            }
        }

        //draw kouse
        for (int i = 0; i < kouseX.length; i++) {
            if (kouseA[i] == 1) {
                Matrix kouseMatrix = new Matrix();
                kouseMatrix.setTranslate((float) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, kouseX[i] * 919 / 1280) + kouseF[i] * kouse.getWidth() * Math.cos(Math.toRadians(kouseR[i]))) - kouse.getWidth() / 2, (float) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, kouseY[i] * 919 / 1280) + kouseF[i] * kouse.getWidth() * Math.sin(Math.toRadians(kouseR[i]))) - kouse.getHeight() / 2);
                kouseMatrix.preRotate(kouseR[i], kouse.getWidth() / 2, kouse.getHeight() / 2);
                kouseMatrix.preScale(-2f * kouseF[i] + 1, 1);
                canvas.drawBitmap(kouse, kouseMatrix, bitmapPaint);
            }
        }

        //draw birds
        for (int i = 0; i < birdsX.length; i++) {
            if (birdsA[i] == 1) {
                Matrix birdMatrix = new Matrix();
                birdMatrix.setTranslate((float) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, birdsX[i] * 919 / 1280) + birdsF[i] * birds.getWidth() * Math.cos(Math.toRadians(birdsR[i]))) - birds.getWidth() / 2, (float) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, birdsY[i] * 919 / 1280) + birdsF[i] * birds.getWidth() * Math.sin(Math.toRadians(birdsR[i]))) - birds.getHeight() / 2);
                birdMatrix.preRotate(birdsR[i], birds.getWidth() / 2, birds.getHeight() / 2);
                birdMatrix.preScale(-2f * birdsF[i] + 1, 1);
                canvas.drawBitmap(birds, birdMatrix, bitmapPaint);
            }
        }

        // INITBOMB grows the background around the current marker's bottom-center by 0.05 per
        // frame; the translate subtracts half the scaled size to keep it centered.
        if (bombMode == INITBOMB) {
            //init mode
            Matrix bombMatrix = new Matrix();
            float bombX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280) + markerIcon.getWidth() / 2 - bombBackground.getWidth() * bombBgScale / 2f;
            float bombY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[indexMarker] * 919 / 1280) + markerIcon.getHeight() - bombBackground.getHeight() * bombBgScale / 2f;
            bombMatrix.setTranslate(bombX, bombY);
            bombMatrix.preScale(bombBgScale, bombBgScale);
            bombBgScale += 0.05f;
            // On reaching 1 the mode switches to WAITBOMB without drawing here; the WAITBOMB block
            // below runs in the same frame and draws it at full size, so no frame is left blank.
            if (bombBgScale >= 1) {
                bombBgScale = 1;
                bombMode = WAITBOMB;
            } else {
                canvas.drawBitmap(bombBackground, bombMatrix, bitmapPaint);
            }
        }
        // WAITBOMB draws the full background, the rotating radar fading in, and for each target a
        // fixed marker plus a pulsing ring.
        if (bombMode == WAITBOMB) {
            //wait mode
            canvas.drawBitmap(bombBackground, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280) + markerIcon.getWidth() / 2 - bombBackground.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[indexMarker] * 919 / 1280) + markerIcon.getHeight() - bombBackground.getHeight() / 2, bitmapPaint);
            radarPaint.setAlpha((int) radarFade);
            Matrix radarMatrix = new Matrix();
            float radarX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280) + markerIcon.getWidth() / 2 - bombRadar.getWidth() / 2;
            float radarY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[indexMarker] * 919 / 1280) + markerIcon.getHeight() - bombRadar.getHeight() / 2;
            radarMatrix.setTranslate(radarX, radarY);
            // The radar turns 5 degrees per frame about its center.
            radarMatrix.preRotate(radarRotate, bombRadar.getWidth() / 2, bombRadar.getHeight() / 2);
            canvas.drawBitmap(bombRadar, radarMatrix, radarPaint);
            radarRotate += 5f;
            // Alpha is applied before this step and rises 5 per frame, reaching the 254 cap after
            // 51 frames.
            radarFade += 5f;
            if (radarFade > 254) radarFade = 254;


            // Ring alpha falls from 150 toward 0 as bombMarkerFade rises.
            bombMarkerHoverPaint.setAlpha(150 - (int) bombMarkerFade);
            for (int i = 0; i < markerBombPlaces.size(); i++) {
                int pinMarkerIndex = markerBombPlaces.get(i);
                float markerBombX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[pinMarkerIndex] * 919 / 1280) + markerIcon.getWidth() / 2 - bombMarkerBg.getWidth() / 2;
                float markerBombY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[pinMarkerIndex] * 919 / 1280) + markerIcon.getHeight() - bombMarkerBg.getHeight() / 2;
                canvas.drawBitmap(bombMarkerBg, markerBombX, markerBombY, bitmapPaint);
                Matrix markerMatrix = new Matrix();
                float markerHoverBombX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[pinMarkerIndex] * 919 / 1280) + markerIcon.getWidth() / 2 - bombMarkerHover.getWidth() * bombMarkerScale / 2f;
                float markerHoverBombY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[pinMarkerIndex] * 919 / 1280) + markerIcon.getHeight() - bombMarkerHover.getHeight() * bombMarkerScale / 2f;
                markerMatrix.setTranslate(markerHoverBombX, markerHoverBombY);
                markerMatrix.preScale(bombMarkerScale, bombMarkerScale);
                // Rings are hidden while the pause counter is running.
                if (bombMarkerWait == 0)
                    canvas.drawBitmap(bombMarkerHover, markerMatrix, bombMarkerHoverPaint);
            }

            // Scale and fade step together; fade reaches 150 after 20 steps of 7.5, which resets
            // it and starts a 10-frame pause, while scale wraps to 0 on its own once it reaches 1.
            if (bombMarkerWait == 0) {
                bombMarkerScale += 0.05f;
                if (bombMarkerScale >= 1) {
                    bombMarkerScale = 0f;
                }
                bombMarkerFade += 7.5;
                if (bombMarkerFade >= 150) {
                    bombMarkerFade = 0f;
                    bombMarkerWait = 10;
                }
            } else {
                bombMarkerWait--;
            }

        }


        // HIDEBOMB shrinks the background by 0.05 per frame and sets bombMode -1 once the scale
        // reaches 0.
        if (bombMode == HIDEBOMB) {
            //hide mode
            Matrix bombMatrix = new Matrix();
            float bombX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280) + markerIcon.getWidth() / 2 - bombBackground.getWidth() * bombBgScale / 2f;
            float bombY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[indexMarker] * 919 / 1280) + markerIcon.getHeight() - bombBackground.getHeight() * bombBgScale / 2f;
            bombMatrix.setTranslate(bombX, bombY);
            bombMatrix.preScale(bombBgScale, bombBgScale);
            bombBgScale -= 0.05f;
            if (bombBgScale <= 0) {
                bombBgScale = 0f;
                bombMode = -1;
            } else {
                canvas.drawBitmap(bombBackground, bombMatrix, bitmapPaint);
            }

        }

        // Marker mode draws every pinned user grouped by place, then the current user's pulse and
        // marker on top.
        if (showingMode == markerMode) {
            // Sorts the shared pinned-user list in place by ascending place number every frame;
            // getPinUserIndex and the touch handler index this same list.
            Collections.sort(mainRankView.gameStatus.getPinnedUsers(), new Comparator<GameUserObject>() {
                @Override
                public int compare(GameUserObject left, GameUserObject right) {
                    return left.getPlaceNumber() > right.getPlaceNumber() ? 1 : left.getPlaceNumber() < right.getPlaceNumber() ? -1 : 0;
                }
            });
            // Groups users by marker index; within a group the sorted order is kept, since
            // Collections.sort is stable.
            HashMap<Integer, ArrayList<GameUserObject>> gameUserObjectsHmap = new HashMap<Integer, ArrayList<GameUserObject>>();
            for (int i = 0; i < mainRankView.gameStatus.getPinnedUsers().size(); i++) {
                GameUserObject gameUserObject = mainRankView.gameStatus.getPinnedUsers().get(i);
                int pinMarkerIndex = gameUserObject.getPlaceNumber() - 1;
                ArrayList<GameUserObject> gameUserObjects = gameUserObjectsHmap.get(pinMarkerIndex);
                if (gameUserObjects == null) {
                    gameUserObjects = new ArrayList<GameUserObject>();
                    gameUserObjectsHmap.put(pinMarkerIndex, gameUserObjects);
                    gameUserObjects.add(gameUserObject);
                } else {
                    gameUserObjects.add(gameUserObject);
                }
            }
            // indexMarker follows the current user's place on each frame.
            indexMarker = mainRankView.gameStatus.getCurrentGameUserObject().getPlaceNumber() - 1;
            ArrayList<GameUserObject> currentUsers = gameUserObjectsHmap.get(indexMarker);
            if (currentUsers == null) {
                currentUsers = new ArrayList<GameUserObject>();
                gameUserObjectsHmap.put(indexMarker, currentUsers);
                currentUsers.add(mainRankView.gameStatus.getCurrentGameUserObject());
            } else {
                // The current user goes first in its group, so other users at that place stack
                // behind it.
                currentUsers.add(0, mainRankView.gameStatus.getCurrentGameUserObject());
            }
            Iterator<Map.Entry<Integer, ArrayList<GameUserObject>>> it = gameUserObjectsHmap.entrySet().iterator();
            while (it.hasNext()) {
                ArrayList<GameUserObject> gameUserObjects = it.next().getValue();
                // Drawing from last to first puts index 0 on top; each step back in the stack
                // draws 5 units further up and left and 63 less opaque.
                for (int i = gameUserObjects.size() - 1; i >= 0; i--) {
                    GameUserObject gameUserObject = gameUserObjects.get(i);
                    int pinMarkerIndex = gameUserObject.getPlaceNumber() - 1;
                    // A place number beyond the path is drawn at the final place.
                    if (pinMarkerIndex >= markerXs.length) {
                        pinMarkerIndex = markerXs.length - 1;
                    }
                    int currentPinIndex = gameUserObjects.indexOf(gameUserObject);
                    // markers on the last place are drawn a bit more transparent
                    int lastPointAlpha = 0;
                    if (gameUserObject.getPlaceNumber() == markerXs.length) {
                        lastPointAlpha = 63;
                    }
                    // Alpha by stack position: 254, 191, 128, 65, 2, and for position 5 or more a
                    // negative value that the next line clamps to 0.
                    bitmapPaint.setAlpha(254 - currentPinIndex * 63);
                    if (bitmapPaint.getAlpha() < 0) bitmapPaint.setAlpha(0);
                    float pinMarkerX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[pinMarkerIndex] * 919 / 1280) + leftMapX - currentPinIndex * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5);
                    float pinMarkerY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[pinMarkerIndex] * 919 / 1280) - currentPinIndex * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5);
                    // Users at the final place get a marker scaled to 0.81 and anchored at the
                    // same bottom-center, with 63 extra alpha removed and restored after drawing.
                    if (gameUserObject.getPlaceNumber() == markerXs.length) {
                        bitmapPaint.setAlpha(bitmapPaint.getAlpha() - lastPointAlpha);
                        Rect srcMarkerEndRect = new Rect();
                        srcMarkerEndRect.left = 0;
                        srcMarkerEndRect.top = 0;
                        srcMarkerEndRect.right = markerIcon.getWidth();
                        srcMarkerEndRect.bottom = markerIcon.getHeight();
                        Rect dstMarkerEndRect = new Rect();
                        dstMarkerEndRect.left = (int) (markerIcon.getWidth() / 2 + pinMarkerX - markerIcon.getWidth() * 0.81f / 2);
                        dstMarkerEndRect.top = (int) (markerIcon.getHeight() + pinMarkerY - markerIcon.getHeight() * 0.81f);
                        dstMarkerEndRect.right = (int) (dstMarkerEndRect.left + markerIcon.getWidth() * 0.81f);
                        dstMarkerEndRect.bottom = (int) (dstMarkerEndRect.top + markerIcon.getHeight() * 0.81f);
                        canvas.drawBitmap(markerIcon, srcMarkerEndRect, dstMarkerEndRect, bitmapPaint);
                        // Faces are looked up by tag through tagToIndexConverter and drawn from
                        // the marker-face grid.
                        Rect facesRect = getMarkerFaceByIndex(mainRankView.tagToIndexConverter(gameUserObject.getFaceTag()));
                        Rect destFaceRect = new Rect();
                        destFaceRect.left = (int) (dstMarkerEndRect.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1.7446642f));
                        destFaceRect.top = (int) (dstMarkerEndRect.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2.3262188f));
                        destFaceRect.right = (int) (destFaceRect.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21.517523f));
                        destFaceRect.bottom = (int) (destFaceRect.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21.517523f));
                        canvas.drawBitmap(facesBitmap, facesRect, destFaceRect, bitmapPaint);
                        bitmapPaint.setAlpha(bitmapPaint.getAlpha() + lastPointAlpha);
                    } else {
                        // Other places draw the full marker with the face 3 and 4 raw units inside
                        // it and 26 units square.
                        canvas.drawBitmap(markerIcon, pinMarkerX, pinMarkerY, bitmapPaint);
                        Rect facesRect = getMarkerFaceByIndex(mainRankView.tagToIndexConverter(gameUserObject.getFaceTag()));
                        Rect destFaceRect = new Rect();
                        destFaceRect.left = (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (markerXs[pinMarkerIndex] + 3) * 919 / 1280) - currentPinIndex * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
                        destFaceRect.top = (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (markerYs[pinMarkerIndex] + 4) * 919 / 1280) - currentPinIndex * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
                        destFaceRect.right = (int) (destFaceRect.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 26));
                        destFaceRect.bottom = (int) (destFaceRect.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 26));
                        canvas.drawBitmap(facesBitmap, facesRect, destFaceRect, bitmapPaint);
                    }

                }
                // Each group is removed from the map through the iterator once drawn.
                it.remove();
            }
            // Restores the shared paint after the stacked alphas.
            bitmapPaint.setAlpha(254);


            // The idle pulse on the current user's marker runs only when no bomb layer is active.
            if (bombMode == -1) {
                myMarkerHoverPaint.setAlpha(150 - (int) myMarkerFade);
                float markerBombX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280) + markerIcon.getWidth() / 2 - myMarkerBg.getWidth() / 2;
                float markerBombY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[indexMarker] * 919 / 1280) + markerIcon.getHeight() - myMarkerBg.getHeight() / 2;
                canvas.drawBitmap(myMarkerBg, markerBombX, markerBombY, bitmapPaint);
                Matrix markerMatrix = new Matrix();
                float markerHoverBombX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280) + markerIcon.getWidth() / 2 - myMarkerHover.getWidth() * myMarkerScale / 2f;
                float markerHoverBombY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[indexMarker] * 919 / 1280) + markerIcon.getHeight() - myMarkerHover.getHeight() * myMarkerScale / 2f;
                markerMatrix.setTranslate(markerHoverBombX, markerHoverBombY);
                markerMatrix.preScale(myMarkerScale, myMarkerScale);
                canvas.drawBitmap(myMarkerHover, markerMatrix, myMarkerHoverPaint);
                // Scale and fade step each frame; whichever reaches its limit, both after about 20
                // steps, resets and starts a 14-frame pause during which the ring stays drawn but
                // frozen.
                if (myMarkerGapWait == 0) {
                    myMarkerScale += 0.05f;
                    if (myMarkerScale >= 1) {
                        myMarkerGapWait = 14;
                        myMarkerScale = 0f;
                    }
                    myMarkerFade += 7.5;
                    if (myMarkerFade >= 150) {
                        myMarkerGapWait = 14;
                        myMarkerFade = 0f;
                    }
                } else {
                    myMarkerGapWait--;
                    if (myMarkerGapWait < 0) {
                        myMarkerGapWait = 0;
                    }
                }
            }



            //here is for self pin marker
            myMarkerX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[indexMarker] * 919 / 1280) + leftMapX;
            // The current user's marker is drawn last, and its top-left is stored for
            // isOnMyMarkerButton.
            myMarkerY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[indexMarker] * 919 / 1280);
            // At the final place the marker is drawn at 0.81 scale with alpha 104.
            if (mainRankView.gameStatus.getCurrentGameUserObject().getPlaceNumber() == markerXs.length) {

                bitmapPaint.setAlpha(104);
                Rect srcMarkerEndRect = new Rect();
                srcMarkerEndRect.left = 0;
                srcMarkerEndRect.top = 0;
                srcMarkerEndRect.right = markerIcon.getWidth();
                srcMarkerEndRect.bottom = markerIcon.getHeight();
                Rect dstMarkerEndRect = new Rect();
                dstMarkerEndRect.left = (int) (myMarkerX + markerIcon.getWidth() / 2 - markerIcon.getWidth() * 0.81f / 2);
                dstMarkerEndRect.top = (int) (myMarkerY + markerIcon.getHeight() - markerIcon.getHeight() * 0.81f);
                dstMarkerEndRect.right = (int) (dstMarkerEndRect.left + markerIcon.getWidth() * 0.81f);
                dstMarkerEndRect.bottom = (int) (dstMarkerEndRect.top + markerIcon.getHeight() * 0.81f);
                canvas.drawBitmap(markerIcon, srcMarkerEndRect, dstMarkerEndRect, bitmapPaint);

                myFaceRect = getMarkerFaceByIndex(mainRankView.tagToIndexConverter(mainRankView.gameStatus.getCurrentGameUserObject().getFaceTag()));
                destMyFace = new Rect();
                destMyFace.left = (int) (dstMarkerEndRect.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1.7446642f));
                destMyFace.top = (int) (dstMarkerEndRect.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2.3262188f));
                destMyFace.right = (int) (destMyFace.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21.517523f));
                destMyFace.bottom = (int) (destMyFace.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21.517523f));
                canvas.drawBitmap(facesBitmap, myFaceRect, destMyFace, bitmapPaint);
            } else {
                canvas.drawBitmap(markerIcon, myMarkerX, myMarkerY, bitmapPaint);
                myFaceRect = getMarkerFaceByIndex(mainRankView.tagToIndexConverter(mainRankView.gameStatus.getCurrentGameUserObject().getFaceTag()));
                destMyFace = new Rect();
                destMyFace.left = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (markerXs[indexMarker] + 3) * 919 / 1280);
                destMyFace.top = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (markerYs[indexMarker] + 4) * 919 / 1280);
                destMyFace.right = (int) (destMyFace.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 26));
                destMyFace.bottom = (int) (destMyFace.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 26));
                canvas.drawBitmap(facesBitmap, myFaceRect, destMyFace, bitmapPaint);
            }
            bitmapPaint.setAlpha(254);

        }


        // Zone mode colors each circle by how its count compares with an expected count derived
        // from the total.
        if (showingMode == zoneMode) {
            int sumCount = 0;
            for (int i = 0; i < mainRankView.gameStatus.getZoneObjects().size(); i++) {
                sumCount += mainRankView.gameStatus.getZoneObjects().get(i).getCount();
            }
            // Average count per place: the sum of all zone counts divided by the number of places
            // in markerXs.
            float eachMean = (float) sumCount / (float) markerXs.length;
            for (int i = 0; i < zoneXs.length; i++) {
                // Expected count is zonePs[i] times that average and zoneThree is two thirds of
                // it; a count up to zoneThree gets the first color, strictly between zoneThree and
                // 2*zoneThree the second, from 2*zoneThree on the third. Average 2 and weight 6
                // give expected 12 and zoneThree 8: count 8 is first, 9 to 15 second, 16 and up
                // third.
                float zoneMean = zonePs[i] * eachMean;
                float zoneThree = (2f * zoneMean) / 3f;
                if (mainRankView.gameStatus.getZoneObjects().get(i).getCount() <= zoneThree) {
                    circlePaint.setColor(Color.parseColor("#8804a751"));
                }
                if (zoneThree < mainRankView.gameStatus.getZoneObjects().get(i).getCount() && mainRankView.gameStatus.getZoneObjects().get(i).getCount() < (2f * zoneThree)) {
                    circlePaint.setColor(Color.parseColor("#88ffc900"));
                }
                if (mainRankView.gameStatus.getZoneObjects().get(i).getCount() >= (2f * zoneThree)) {
                    circlePaint.setColor(Color.parseColor("#88ec2025"));
                }
                // Circle centered in the zone's bounding square with radius half of zoneWs.
                canvas.drawCircle(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (zoneXs[i] + zoneWs[i] / 2f) * 919 / 1280), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (zoneYs[i] + zoneWs[i] / 2f) * 919 / 1280), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (zoneWs[i] / 2f) * 919 / 1280), circlePaint);


                // The count text is centered on the circle using its measured bounds.
                String rankDialogText = LoadFonts.replaceAraJozChars(mainRankView.gameStatus.getZoneObjects().get(i).getCount() + "");
                Rect rankDialogBounds = new Rect();
                zoneTextPaint.getTextBounds(rankDialogText, 0, rankDialogText.length(), rankDialogBounds);
                float rankTitleX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (zoneXs[i] + zoneWs[i] / 2f) * 919 / 1280) - rankDialogBounds.width() / 2;
                float rankTitleY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (zoneYs[i] + zoneWs[i] / 2f) * 919 / 1280) + rankDialogBounds.height() / 2;
                canvas.drawText(rankDialogText, rankTitleX, rankTitleY, zoneTextPaint);
            }
        }


        // Place buttons come last so they cover the map; place1 has no stored position and no hit
        // test.
        canvas.drawBitmap(placeShadow, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80) + leftMapX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 788), bitmapPaint);
        canvas.drawBitmap(placeShadow, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 166) + leftMapX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 802), bitmapPaint);
        canvas.drawBitmap(placeShadow, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 254) + leftMapX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 802), bitmapPaint);
        canvas.drawBitmap(placeShadow, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 348) + leftMapX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 802), bitmapPaint);
        canvas.drawBitmap(place1, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 81) + leftMapX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 790), bitmapPaint);

        // Positions of places 2 to 4 are stored for the hit tests.
        place2X = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 178) + leftMapX;
        place2Y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 801);
        canvas.drawBitmap(place2, place2X, place2Y, bitmapPaint);
        place3X = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 276) + leftMapX;
        place3Y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 801);
        canvas.drawBitmap(place3, place3X, place3Y, bitmapPaint);


        place4X = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 367) + leftMapX;
        place4Y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 801);
        canvas.drawBitmap(place4, place4X, place4Y, bitmapPaint);

        canvas.drawBitmap(mapTitle, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 94) + leftMapX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 112), bitmapPaint);


        // Requests the next frame.
        invalidate();
    }


    /**
     * Crops a window of the desert bitmap around a user's marker: the marker center is measured
     * from the desert origin stored by the last onDraw, and the window is 366 units wide and
     * profileMapHeight*919/1280 tall.
     */
    public Bitmap getUserArea(GameUserObject gameUserObject) {
        int pinMarkerIndex = gameUserObject.getPlaceNumber() - 1;

        float myMarkerX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[pinMarkerIndex] * 919 / 1280) + markerIcon.getWidth() / 2 - mapDesertX;
        // Vertically the window centers on the icon's middle, horizontally on its center.
        float myMarkerY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[pinMarkerIndex] * 919 / 1280) + markerIcon.getHeight() / 2 - mapDesertY;

        float w = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 366);
        float h = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, profileMapHeight * 919 / 1280);
        int x = (int) (myMarkerX - (w / 2f));
        int y = (int) (myMarkerY - (h / 2f));
        // Overflow past the right or bottom edge shrinks the window.
        if (x + w > mapDisert.getWidth()) {
            w = mapDisert.getWidth() - x;
        }
        if (y + h > mapDisert.getHeight()) {
            h = mapDisert.getHeight() - y;
        }
        // A negative top shortens the height by the overflow and pins y to 0: y -20 and h 193
        // become y 0 and h 173.
        if (y < 0) {
            h = h + y;
            y = 0;
        }
        // Returns a new bitmap cut from mapDisert, so mapDisert must not have been recycled yet.
        return Bitmap.createBitmap(mapDisert, x, y, (int) w, (int) h);
    }


    public Bitmap getMarkerIcon() {
        return markerIcon;
    }

    /**
     * Marker faces sit 9 per row from y 867 with a 71 pixel stride; index 10 gives left 72, top
     * 938, right 142, bottom 1008.
     */
    public Rect getMarkerFaceByIndex(int i) {
        Rect rect = new Rect();
        rect.left = 1 + (i % 9) * 71;
        rect.top = 867 + (i / 9) * 71;
        rect.right = rect.left + markerFaceWidth;
        rect.bottom = rect.top + markerFaceHeight;
        return rect;
    }

    /**
     * Top faces sit 5 per row from y 1; index 7 gives left 281, top 144, right 420, bottom 286.
     * For the 18 faces of TOTAL_FACES the last row ends at y 572, just above the profile grid at
     * 573.
     */
    public Rect getTopFaceByIndex(int i) {
        Rect rect = new Rect();
        rect.left = 1 + (i % 5) * 140;
        rect.top = 1 + (i / 5) * 143;
        rect.right = rect.left + mainRankView.mapRankView.topFaceWidth;
        rect.bottom = rect.top + mainRankView.mapRankView.topFaceHeight;
        return rect;
    }

    /**
     * Profile faces sit 7 per row from y 573 with a 98 stride; index 9 gives left 197, top 671,
     * right 294, bottom 768, and index 17 ends at y 866, just above the marker grid at 867.
     */
    public Rect getProfileFaceByIndex(int i) {
        Rect rect = new Rect();
        rect.left = 1 + (i % 7) * 98;
        rect.top = 573 + (i / 7) * 98;
        rect.right = rect.left + mainRankView.mapRankView.profileFaceWidth;
        rect.bottom = rect.top + mainRankView.mapRankView.profileFaceHeight;
        return rect;
    }

    /**
     * Targets under the finger at ACTION_DOWN; ACTION_UP acts only when the same target is still
     * under the finger.
     */
    boolean isOnPlace2Button = false;
    boolean isOnPlace3Button = false;
    boolean isOnPlace4Button = false;
    boolean isOnMyMarkerButton = false;
    int pinUserTouchIndex = -1;
    /**
     * When false, touches are consumed without any action.
     */
    boolean isTouchActive = true;


    /**
     * Handles taps on the map: the place 2 to 4 buttons show a toast and log, the current user's
     * marker opens their own profile, and a pinned user's marker opens that user's profile. Checks
     * run in that order, so overlapping targets resolve to the first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isTouchActive) {
            switch (action) {
                // Records every target under the finger.
                case MotionEvent.ACTION_DOWN:
                    isOnPlace2Button = isOnPlace2Button(x, y);
                    isOnPlace3Button = isOnPlace3Button(x, y);
                    isOnPlace4Button = isOnPlace4Button(x, y);
                    isOnMyMarkerButton = isOnMyMarkerButton(x, y);
                    pinUserTouchIndex = getPinUserIndex(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // All three place buttons show the same SIMPLEINFO toast and differ only in
                    // the logged event name.
                    if (isOnPlace2Button && isOnPlace2Button(x, y)) {
                        mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "\u062e\u0637\u0627", "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0646\u0642\u0634\u0647 \u0647\u0627\u06cc \u0628\u0639\u062f\u06cc \u0628\u0627\u06cc\u062f \u0646\u0642\u0634\u0647 \u0641\u0639\u0644\u06cc \u0631\u0627 \u062a\u0627 \u0627\u0646\u062a\u0647\u0627 \u0628\u0631\u0648\u06cc\u062f");
                        try {
                            JSONObject extraInfo = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MapRankView", "place2", extraInfo.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        invalidate();
                    } else if (isOnPlace3Button && isOnPlace3Button(x, y)) {
                        mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "\u062e\u0637\u0627", "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0646\u0642\u0634\u0647 \u0647\u0627\u06cc \u0628\u0639\u062f\u06cc \u0628\u0627\u06cc\u062f \u0646\u0642\u0634\u0647 \u0641\u0639\u0644\u06cc \u0631\u0627 \u062a\u0627 \u0627\u0646\u062a\u0647\u0627 \u0628\u0631\u0648\u06cc\u062f");
                        try {
                            JSONObject extraInfo = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MapRankView", "place3", extraInfo.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        invalidate();
                    } else if (isOnPlace4Button && isOnPlace4Button(x, y)) {
                        mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "\u062e\u0637\u0627", "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0646\u0642\u0634\u0647 \u0647\u0627\u06cc \u0628\u0639\u062f\u06cc \u0628\u0627\u06cc\u062f \u0646\u0642\u0634\u0647 \u0641\u0639\u0644\u06cc \u0631\u0627 \u062a\u0627 \u0627\u0646\u062a\u0647\u0627 \u0628\u0631\u0648\u06cc\u062f");
                        try {
                            JSONObject extraInfo = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MapRankView", "place4", extraInfo.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        invalidate();
                    } else if (isOnMyMarkerButton && isOnMyMarkerButton(x, y) && mainRankView.gameStatus != null) {
                        try {
                            JSONObject extraInfo = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MapRankView", "myMarkerProfile", extraInfo.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mainRankView.userProfile(GetDeviceCode.getUserDbId(mainActivity));
                        invalidate();
                    } else if (pinUserTouchIndex == getPinUserIndex(x, y) && pinUserTouchIndex != -1 && mainRankView.gameStatus != null) {
                        try {
                            JSONObject extraInfo = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MapRankView", "followingProfile", extraInfo.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mainRankView.userProfile(mainRankView.gameStatus.getPinnedUsers().get(pinUserTouchIndex).getUserDbID());
                        invalidate();
                    } else {
                        isOnPlace2Button = false;
                        isOnPlace3Button = false;
                        isOnPlace4Button = false;
                        isOnMyMarkerButton = false;
                        pinUserTouchIndex = -1;
                        invalidate();
                    }
                    break;
            }
        }
        // Returning true keeps the gesture with this view, so ACTION_UP arrives after ACTION_DOWN.
        return true;
    }


    /**
     * Half-open box test: left and top edges count, right and bottom do not.
     */
    public boolean isOnPlace2Button(float x, float y) {
        return x >= place2X && x < place2X + place2.getWidth() && y >= place2Y && y < place2Y + place2.getHeight();
    }

    public boolean isOnPlace3Button(float x, float y) {
        return x >= place3X && x < place3X + place3.getWidth() && y >= place3Y && y < place3Y + place3.getHeight();
    }

    public boolean isOnPlace4Button(float x, float y) {
        return x >= place4X && x < place4X + place4.getWidth() && y >= place4Y && y < place4Y + place4.getHeight();
    }

    /**
     * Uses the top-left stored by the last marker-mode draw.
     */
    public boolean isOnMyMarkerButton(float x, float y) {
        return x >= myMarkerX && x < myMarkerX + markerIcon.getWidth() && y >= myMarkerY && y < myMarkerY + markerIcon.getHeight();
    }

    /**
     * Returns the index of the first pinned user whose marker box at its place contains the point,
     * or -1; the box uses the place's position without leftMapX or the stack offset.
     */
    public int getPinUserIndex(float x, float y) {
        for (int i = 0; i < mainRankView.gameStatus.getPinnedUsers().size(); i++) {
            GameUserObject gameUserObject = mainRankView.gameStatus.getPinnedUsers().get(i);
            int pinMarkerIndex = gameUserObject.getPlaceNumber() - 1;
            float pinMarkerX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[pinMarkerIndex] * 919 / 1280);
            float pinMarkerY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[pinMarkerIndex] * 919 / 1280);
            if (x >= pinMarkerX && x < pinMarkerX + markerIcon.getWidth() && y >= pinMarkerY && y < pinMarkerY + markerIcon.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same test for a point in the scroll view's visible area: x becomes a view coordinate by
     * adding the scroll offset and subtracting this view's x, while y is used as is.
     */
    public int getBombUserIndex(float x, float y) {
        // scrollX 260, touch x 100 and view x 0 give 360.
        float xx = mainRankView.scrollView.getScrollX() + x - mainRankView.mapRankView.getX();
        for (int i = 0; i < mainRankView.gameStatus.getPinnedUsers().size(); i++) {
            GameUserObject gameUserObject = mainRankView.gameStatus.getPinnedUsers().get(i);
            int pinMarkerIndex = gameUserObject.getPlaceNumber() - 1;
            float pinMarkerX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerXs[pinMarkerIndex] * 919 / 1280);
            float pinMarkerY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, markerYs[pinMarkerIndex] * 919 / 1280);
            if (xx >= pinMarkerX && xx < pinMarkerX + markerIcon.getWidth() && y >= pinMarkerY && y < pinMarkerY + markerIcon.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Recycles most bitmaps and nulls their fields; onDraw and the hit tests read these fields, so
     * this instance must not be drawn again afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (leftMap != null) {
            leftMap.recycle();
            leftMap = null;
        }

        if (customFace != null) {
            customFace.recycle();
            customFace = null;
        }

        if (mapFill != null) {
            mapFill.recycle();
            mapFill = null;
        }

        if (mapMiddle != null) {
            mapMiddle.recycle();
            mapMiddle = null;
        }

        if (mapTitle != null) {
            mapTitle.recycle();
            mapTitle = null;
        }

        if (placeShadow != null) {
            placeShadow.recycle();
            placeShadow = null;
        }

        if (place1 != null) {
            place1.recycle();
            place1 = null;
        }

        if (place2 != null) {
            place2.recycle();
            place2 = null;
        }

        if (place3 != null) {
            place3.recycle();
            place3 = null;
        }

        if (place4 != null) {
            place4.recycle();
            place4 = null;
        }

        if (markerIcon != null) {
            markerIcon.recycle();
            markerIcon = null;
        }

        if (mapDisert != null) {
            mapDisert.recycle();
            mapDisert = null;
        }

        if (facesBitmap != null) {
            facesBitmap.recycle();
            facesBitmap = null;
        }

        if (fishes != null) {
            fishes.recycle();
            fishes = null;
        }

        if (birds != null) {
            birds.recycle();
            birds = null;
        }

        if (rubish != null) {
            rubish.recycle();
            rubish = null;
        }

        if (kouse != null) {
            kouse.recycle();
            kouse = null;
        }

        if (wave != null) {
            wave.recycle();
            wave = null;
        }


        // Asks the runtime for a garbage collection after releasing the bitmaps; the runtime may
        // ignore the request.
        System.gc();
    }
}
