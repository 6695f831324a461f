package ir.lorlelia.appche.themes.gametheme.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.GameSplashActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

/**
 * Drives the game as a user would, with Robolectric as its host: it launches an activity in a
 * mode, taps window pixels, presses back, lets the clock run while drawing frames, and takes
 * screenshots.
 */
public class GameDriver {
    public static final int FRAME_MS = 16;

    /** The certificate the installed copy is signed with, as on a device: a self-signed RSA key of our own. */
    static final String SIGNER =
            "MIIB+jCCAWOgAwIBAgIUOOft4OGasw2K7QpJp2tLIIwL15YwDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAwwEdGVzdDAeFw0yNjEy" +
            "MTIwNjMxNTFaFw0zNjEyMDkwNjMxNTFaMA8xDTALBgNVBAMMBHRlc3QwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBANDkzeY3" +
            "CMyEhgCxi9McEHF8XgNq1K3PeWUFxa+A8qUkwLcV4nDua32UeBg2xUfENsH/yezbFrxGzJWRMhZiunO9QiY5UlelTYJQdsptI6EZ" +
            "Z5tl0DPidskOCSK8/5hdEZ/EOOe1S0nBgxCePIJxLbzixznImYkx8f/4GqmfXd6HAgMBAAGjUzBRMB0GA1UdDgQWBBTz6WCik8br" +
            "PYz7RvUvHgqT9EYdXzAfBgNVHSMEGDAWgBTz6WCik8brPYz7RvUvHgqT9EYdXzAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3DQEB" +
            "CwUAA4GBAIXZwaHZPLITAry8OZVPrJK1gKx9wxAXXaXThpJO/NvjJxKvVOSVjvm/PQUhNF62s8I8tqA7VH/Yx4WOdTsyJaUtZ41c" +
            "gS1glM/lnAcBTDz+OWu0cEUl4cF/3QL0OqDsbtpNSyQ993H3hruHFZW/RFWH0TAEE5AAPl7Oe6TDUtTm";

    public final TotalBaseActivity activity;
    /** Moves the activity through its lifecycle, as the system does when the game is left. */
    public ActivityController<? extends TotalBaseActivity> controller;
    private Bitmap frame;

    public GameDriver(TotalBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The host's part: every media source plays as a one-second clip.
     */
    public static void giveMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * DEMO: a writable folder and an app id; EDIT adds the panel size; RELEASE has no extras.
     */
    public static Intent intentFor(Class<?> activityClass, String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        if (!mode.equals("release")) {
            File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), mode);
            folder.mkdirs();
            intent.putExtra("path", folder.getAbsolutePath() + "/");
            intent.putExtra("appId", 1L);
        }
        if (mode.equals("edit")) {
            intent.putExtra(ScreenController.widthKey, 720);
            intent.putExtra(ScreenController.heightKey, 1280);
        }
        return intent;
    }

    public static GameDriver start(String mode) {
        return start(GameSplashActivity.class, intentFor(GameSplashActivity.class, mode));
    }

    public static <T extends TotalBaseActivity> GameDriver start(Class<T> activityClass, Intent intent) {
        giveMediaInfo();
        // The host's part too: the installed copy is signed, as every installed APK is.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.signatures = new Signature[]{new Signature(Base64.decode(SIGNER, Base64.DEFAULT))};
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        GameDriver driver = new GameDriver(controller.get());
        driver.controller = controller;
        driver.waitMs(FRAME_MS);
        return driver;
    }

    public View window() {
        return activity.getWindow().getDecorView();
    }

    /**
     * A touch down and up at window pixel x,y, then one frame.
     */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window().dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window().dispatchTouchEvent(up);
        up.recycle();
        waitMs(FRAME_MS);
    }

    public void back() {
        activity.onBackPressed();
        waitMs(FRAME_MS);
    }

    /**
     * Lets the main looper run ms of clock, drawing a frame every 16 ms as the screen would.
     */
    public void waitMs(long ms) {
        for (long passed = 0; passed < ms; passed += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            layOut();
            drawDirty(window(), new Canvas(frameBitmap()));
        }
    }

    /**
     * As the screen's renderer does, a frame redraws only the views that asked for it with
     * invalidate() (or were never drawn); the others keep what they drew last.
     */
    private void drawDirty(View view, Canvas canvas) {
        if (view.getVisibility() != View.VISIBLE || !view.isDirty()) {
            return;
        }
        if (view instanceof ViewGroup && view.willNotDraw()) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                drawDirty(group.getChildAt(i), canvas);
            }
        } else {
            view.draw(canvas);
        }
    }

    private void layOut() {
        View window = window();
        if (window.getWidth() == 0) {
            window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 720, 1280);
        }
    }

    private Bitmap frameBitmap() {
        View window = window();
        if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
            frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return frame;
    }

    /**
     * Runs frames until the condition holds, for at most ms of clock; true when it holds.
     */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long ms) {
        for (long passed = 0; passed < ms && !condition.getAsBoolean(); passed += FRAME_MS) {
            waitMs(FRAME_MS);
        }
        return condition.getAsBoolean();
    }

    /**
     * The whole window drawn afresh, for a screenshot.
     */
    public Bitmap drawFrame() {
        layOut();
        Bitmap bitmap = frameBitmap();
        bitmap.eraseColor(0);
        window().draw(new Canvas(bitmap));
        return bitmap;
    }

    public void shot(String name) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            drawFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The view on top of the game's root layout.
     */
    public View topView() {
        ViewGroup root = activity.getViewRoot();
        return root == null || root.getChildCount() == 0 ? null : root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * The view of that class on the game's root layout, or null.
     */
    public <V extends View> V find(Class<V> viewClass) {
        ViewGroup root = activity.getViewRoot();
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (viewClass.isInstance(root.getChildAt(i))) {
                return viewClass.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * The stored value; null before the screens' store is opened (RELEASE, behind its checks).
     */
    public String stored(String key) {
        if (activity.dataRegister == null) {
            return null;
        }
        return activity.appMode == TotalBaseActivity.RELEASE
                ? activity.dataReleaseRegister.giveItToMe(key) : activity.dataRegister.giveItToMe(key);
    }

    public String print() {
        View top = topView();
        return "screen=" + activity.activeMode
                + " top=" + (top == null ? "none" : top.getClass().getSimpleName())
                + " coins=" + stored("coins") + " energy=" + stored("energy")
                + " levels_passed=" + stored("levels_passed") + " sound=" + stored("sound");
    }

    /**
     * Runs the steps of the start command, separated by ';'.
     */
    public void run(String steps) throws IOException {
        for (String step : steps.split(";")) {
            String[] words = step.trim().split("\\s+");
            switch (words[0]) {
                case "tap":
                    tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    break;
                case "wait":
                    waitMs(Long.parseLong(words[1]));
                    break;
                case "back":
                    back();
                    break;
                case "shot":
                    shot(words[1]);
                    break;
                case "print":
                    System.out.println(print());
                    break;
                case "":
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
        }
    }
}
