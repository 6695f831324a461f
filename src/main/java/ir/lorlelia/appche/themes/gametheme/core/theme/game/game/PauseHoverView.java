/*
 * Shows a pause overlay over the game: a black backdrop fades in to half opacity and four icon
 * buttons sit in a 2x2 grid around the panel centre. onDraw recomputes the button positions every
 * frame and stores them in fields that the hit-test methods read, so touches only land correctly
 * after the first draw. ACTION_DOWN records which button is pressed and draws its alternate
 * bitmap. ACTION_UP acts only if the finger is still on that same button: sound toggles audio,
 * play removes the overlay, return starts a full black fade that opens the main menu once, and
 * shop opens the shop. Each action logs an AppEvent through UserDataStore.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

public class PauseHoverView extends View {

	private final Matrix bg1TransformMatrix = new Matrix();

	Paint textPaintFill;

	/**
	 * Opacity of the dim backdrop, clamped to 0..127 in onDraw and moved by menuAlphaDp each
	 * frame.
	 */
	int menuAlpha = 0;
	int menuAlphaDp = 0;

	/**
	 * Opacity of the second, fully black layer, clamped to 0..255; da stays 0 until Return is
	 * released, so this layer stays invisible until then.
	 */
	int alpha = 0;
	int da = 0;

	/**
	 * Guards showMainMenuView so it runs only once, even if onDraw runs again after the fade has
	 * reached 255.
	 */
	boolean isMenuCalled = false;

	private Bitmap bg2Bitmap;
	private final Paint bgBitmapPaint;
	private Paint menuBitmapPaint;

	private Bitmap menuPlayBitmap;
	private Bitmap menuReturnBitmap;

	private Bitmap menuPlayEnBitmap;
	private Bitmap menuReturnEnBitmap;

	private Bitmap menuShopBitmap;

	private Bitmap menuSoundBitmap;
	private Bitmap menuSoundDisBitmap;

	/**
	 * Button origins are written by onDraw and read by the isOn...Button hit tests.
	 */
	private float menuPlayX;
	private float menuPlayY;

	private float menuReturnX;
	private float menuReturnY;

	private float menuShopX;
	private float menuShopY;

	private float menuSoundX;
	private float menuSoundY;

	/**
	 * Press state set on ACTION_DOWN; ACTION_UP acts only when both this flag and the release
	 * point agree.
	 */
	boolean isOnMenuPlayButton = false;
	boolean isOnMenuReturnButton = false;
	boolean isOnMenuSoundButton = false;
	boolean isOnMenuShopButton = false;

	TotalBaseActivity mainActivity;

	public PauseHoverView(TotalBaseActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;

		Resources res = getResources();

		// Each icon is decoded and then replaced by a copy scaled from the panel height. The play
		// and return pairs share the 96/107 relation so that swapping in the pressed variant never
		// moves or resizes the hit area; shop and sound use 78/86.
		menuPlayBitmap = BitmapFactory.decodeResource(res,
				R.drawable.end_next_icon);
		menuPlayBitmap = Bitmap
				.createScaledBitmap(
						menuPlayBitmap,
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 96),
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 107), true);

		menuReturnBitmap = BitmapFactory.decodeResource(res,
				R.drawable.end_menu_icon);
		menuReturnBitmap = Bitmap
				.createScaledBitmap(
						menuReturnBitmap,
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 96),
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 107), true);

		menuPlayEnBitmap = BitmapFactory.decodeResource(res,
				R.drawable.end_next_icon_en);
		menuPlayEnBitmap = Bitmap
				.createScaledBitmap(
						menuPlayEnBitmap,
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 96),
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 107), true);

		menuReturnEnBitmap = BitmapFactory.decodeResource(res,
				R.drawable.end_menu_icon_en);
		menuReturnEnBitmap = Bitmap
				.createScaledBitmap(
						menuReturnEnBitmap,
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 96),
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 107), true);

		menuShopBitmap = BitmapFactory.decodeResource(res,
				R.drawable.end_shop_icon);
		menuShopBitmap = Bitmap
				.createScaledBitmap(
						menuShopBitmap,
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 78),
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 86), true);

		menuSoundBitmap = BitmapFactory.decodeResource(res,
				R.drawable.end_sound_en_icon);
		menuSoundBitmap = Bitmap
				.createScaledBitmap(
						menuSoundBitmap,
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 78),
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 86), true);

		menuSoundDisBitmap = BitmapFactory.decodeResource(res,
				R.drawable.end_sound_dis_icon);
		menuSoundDisBitmap = Bitmap
				.createScaledBitmap(
						menuSoundDisBitmap,
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 78),
						(int) ScreenController
								.getPanelHeightInRelation(
										mainActivity.panelHeight, 86), true);

		bgBitmapPaint = new Paint();
		bgBitmapPaint.setFilterBitmap(true);
		bgBitmapPaint.setAntiAlias(true);
		bgBitmapPaint.setDither(true);

		// Starts from bgBitmapPaint's filtering, anti-alias and dither flags; only the alpha
		// changes per frame.
		menuBitmapPaint = new Paint(bgBitmapPaint);
		menuBitmapPaint.setColor(Color.BLACK);

		menuAlpha = 0;
		// A positive step makes the backdrop fade in from fully transparent.
		menuAlphaDp = MainMenuView.FADE_STEP;

		// Logs an "enter" event with an empty JSON payload; any exception is printed and
		// swallowed, so a logging failure cannot stop construction.
		try {
			JSONObject dataEvent = new JSONObject();

			UserDataStore userDataStore = new UserDataStore(mainActivity);
			AppEvent event = new AppEvent(mainActivity,
					"PauseHoverView", "enter", dataEvent.toString());
			userDataStore.storeEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Icons use twice the backdrop alpha, so they reach 254 when the backdrop stops at 127 and
		// fade in twice as fast.
		menuBitmapPaint.setAlpha(menuAlpha * 2);
		Paint menuHoverPaint = new Paint();
		menuHoverPaint.setColor(Color.BLACK);
		menuHoverPaint.setAlpha(menuAlpha);
		canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight,
				menuHoverPaint);

		float menuItemsGap = ScreenController.getPanelHeightInRelation(
				mainActivity.panelHeight, 10);

		// Play goes in the top-right cell: it starts gap pixels right of centre and ends gap
		// pixels above centre. Return mirrors it to the top-left, shop takes the bottom-left and
		// sound the bottom-right.
		menuPlayX = mainActivity.panelWidth / 2 + menuItemsGap;
		menuPlayY = mainActivity.panelHeight / 2 - (menuItemsGap)
				- menuPlayBitmap.getHeight();
		if (isOnMenuPlayButton) {
			canvas.drawBitmap(menuPlayEnBitmap, menuPlayX, menuPlayY,
					menuBitmapPaint);
		} else {
			canvas.drawBitmap(menuPlayBitmap, menuPlayX, menuPlayY,
					menuBitmapPaint);
		}

		menuReturnX = mainActivity.panelWidth / 2 - (menuItemsGap)
				- menuReturnBitmap.getWidth();
		menuReturnY = mainActivity.panelHeight / 2 - (menuItemsGap)
				- menuReturnBitmap.getHeight();
		if (isOnMenuReturnButton) {
			canvas.drawBitmap(menuReturnEnBitmap, menuReturnX, menuReturnY,
					menuBitmapPaint);
		} else {
			canvas.drawBitmap(menuReturnBitmap, menuReturnX, menuReturnY,
					menuBitmapPaint);
		}

		menuShopX = mainActivity.panelWidth / 2 - (menuItemsGap)
				- menuShopBitmap.getWidth();
		menuShopY = mainActivity.panelHeight / 2 + menuItemsGap;
		canvas.drawBitmap(menuShopBitmap, menuShopX, menuShopY, menuBitmapPaint);

		menuSoundX = mainActivity.panelWidth / 2 + menuItemsGap;
		menuSoundY = mainActivity.panelHeight / 2 + menuItemsGap;
		// The sound icon is chosen from the activity's current sound state on every frame, so a
		// toggle shows on the next redraw.
		if (mainActivity.isSoundActive()) {
			canvas.drawBitmap(menuSoundBitmap, menuSoundX, menuSoundY,
					menuBitmapPaint);
		} else {
			canvas.drawBitmap(menuSoundDisBitmap, menuSoundX, menuSoundY,
					menuBitmapPaint);
		}

		// With no clamp, repeated frames would keep adding the step; 127 caps the backdrop and the
		// doubled icon alpha at 254.
		menuAlpha += menuAlphaDp;
		if (menuAlpha > 127) {
			menuAlpha = 127;
		}
		if (menuAlpha < 0) {
			menuAlpha = 0;
		}

		// Drawn after the icons so that, once da is set, this layer covers both the icons and the
		// backdrop as it darkens to black.
		Paint myPaint = new Paint();
		myPaint.setColor(Color.BLACK);
		myPaint.setAlpha(alpha);
		canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight,
				myPaint);
		alpha += da;
		if (alpha < 0) {
			alpha = 0;
		}
		// After alpha passes 255 it is clamped and da is zeroed. This is the only branch that does
		// not call invalidate, so the animation loop stops here.
		if (alpha > 255) {
			da = 0;
			alpha = 255;

			if (!isMenuCalled) {
				try {
					JSONObject dataEvent = new JSONObject();

					UserDataStore userDataStore = new UserDataStore(
							mainActivity);
					AppEvent event = new AppEvent(mainActivity,
							"PauseHoverView", "mainMenu",
							dataEvent.toString());
					userDataStore.storeEvent(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainActivity.showMainMenuView(true);
			}
			isMenuCalled = true;
		} else {
			// Schedules the next frame. While alpha is below 255 the view redraws continuously,
			// which is what drives both fades.
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		float evX = event.getX();
		float evY = event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				isOnMenuPlayButton = isOnMenuPlayButton(evX, evY);
				isOnMenuReturnButton = isOnMenuReturnButton(evX, evY);
				isOnMenuSoundButton = isOnMenuSoundButton(evX, evY);
				isOnMenuShopButton = isOnMenuShopButton(evX, evY);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Checking the flag and the release point together means a press that slides off
				// the button before lifting does nothing.
				if (isOnMenuSoundButton) {
					if (isOnMenuSoundButton(evX, evY)) {
						mainActivity.setSoundActive(!mainActivity.isSoundActive());
						// stopAll runs on both paths; when sound has just been turned on,
						// resumeMusic restarts the music afterwards.
						if (mainActivity.isSoundActive()) {
							mainActivity.stopAll();
							mainActivity.resumeMusic();
						} else {
							mainActivity.stopAll();
						}
						// The sound choice is stored as "active" or "deactive", in
						// dataReleaseRegister in RELEASE mode and in dataRegister otherwise.
						if (mainActivity.appMode!= TotalBaseActivity.RELEASE){
							mainActivity.dataRegister
									.storeItForMe(
											"sound",
											mainActivity
													.isSoundActive() ? "active"
													: "deactive");
						}else{
							mainActivity.dataReleaseRegister
									.storeItForMe(
											"sound",
											mainActivity
													.isSoundActive() ? "active"
													: "deactive");
						}
						try {
							JSONObject dataEvent = new JSONObject();
							dataEvent.put("sound",
									mainActivity.isSoundActive());

							UserDataStore userDataStore = new UserDataStore(
									mainActivity);
							AppEvent dataEventModel = new AppEvent(mainActivity,
									"PauseHoverView", "setSound",
									dataEvent.toString());
							userDataStore.storeEvent(dataEventModel);
						} catch (Exception e) {
							e.printStackTrace();
						}
						invalidate();
					}
				}

				// Before the overlay is removed from the view root, it is set to a full backdrop
				// with a negative step.
				if (isOnMenuPlayButton) {
					if (isOnMenuPlayButton(evX, evY)) {
						mainActivity.stopMp3();
						mainActivity.startMp3();
						menuAlphaDp = -Math.abs(MainMenuView.FADE_STEP);
						menuAlpha = 127;
						mainActivity.getViewRoot().removeView(this);

						try {
							JSONObject dataEvent = new JSONObject();

							UserDataStore userDataStore = new UserDataStore(
									mainActivity);
							AppEvent appEvent = new AppEvent(mainActivity,
									"PauseHoverView", "backToGame",
									dataEvent.toString());
							userDataStore.storeEvent(appEvent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						invalidate();
					}
				}
				if (isOnMenuReturnButton) {
					if (isOnMenuReturnButton(evX, evY)) {
						mainActivity.stopMp3();
						mainActivity.startMp3();
						// In EDIT mode the return tap only plays the click sound; the black fade
						// to the main menu starts only in other modes.
						if (mainActivity.appMode!= TotalBaseActivity.EDIT) {
							this.da = MainMenuView.FADE_STEP;
						}
						invalidate();
					}
				}

				if (isOnMenuShopButton) {
					if (isOnMenuShopButton(evX, evY)) {
						try {
							JSONObject dataEvent = new JSONObject();

							UserDataStore userDataStore = new UserDataStore(
									mainActivity);
							AppEvent appEvent = new AppEvent(mainActivity,
									"PauseHoverView", "shop",
									dataEvent.toString());
							userDataStore.storeEvent(appEvent);
						} catch (Exception e) {
							e.printStackTrace();
						}

						mainActivity.showShopView();
					}
				}
				// Clearing the press flags makes the next draw show the normal play and return
				// bitmaps again.
				isOnMenuPlayButton = false;
				isOnMenuReturnButton = false;
				isOnMenuShopButton = false;
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * Hit tests use half-open rectangles in view coordinates, sized from the normal bitmap. This
	 * matches the pressed variant because both were scaled to the same size.
	 */
	public boolean isOnMenuPlayButton(float evX, float evY) {
		return evX >= menuPlayX
				&& evX < menuPlayX + menuPlayBitmap.getWidth()
				&& evY >= menuPlayY
				&& evY < menuPlayY + menuPlayBitmap.getHeight();
	}

	public boolean isOnMenuReturnButton(float evX, float evY) {
		return evX >= menuReturnX
				&& evX < menuReturnX + menuReturnBitmap.getWidth()
				&& evY >= menuReturnY
				&& evY < menuReturnY + menuReturnBitmap.getHeight();
	}

	public boolean isOnMenuShopButton(float evX, float evY) {
		return evX >= menuShopX
				&& evX < menuShopX + menuShopBitmap.getWidth()
				&& evY >= menuShopY
				&& evY < menuShopY + menuShopBitmap.getHeight();
	}

	public boolean isOnMenuSoundButton(float evX, float evY) {
		return evX >= menuSoundX
				&& evX < menuSoundX + menuSoundBitmap.getWidth()
				&& evY >= menuSoundY
				&& evY < menuSoundY + menuSoundBitmap.getHeight();
	}

	/**
	 * Recycles the icon bitmaps and nulls their fields; onDraw and the hit tests read them without
	 * null checks, so the view must not be drawn or touched after detaching.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (menuReturnEnBitmap != null) {
			menuReturnEnBitmap.recycle();
			menuReturnEnBitmap = null;
		}
		if (menuPlayEnBitmap != null) {
			menuPlayEnBitmap.recycle();
			menuPlayEnBitmap = null;
		}

		if (menuPlayBitmap != null) {
			menuPlayBitmap.recycle();
			menuPlayBitmap = null;
		}

		if (menuReturnBitmap != null) {
			menuReturnBitmap.recycle();
			menuReturnBitmap = null;
		}

		if (menuShopBitmap != null) {
			menuShopBitmap.recycle();
			menuShopBitmap = null;
		}

		if (menuSoundBitmap != null) {
			menuSoundBitmap.recycle();
			menuSoundBitmap = null;
		}

	}
}
