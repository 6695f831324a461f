package ir.lorlelia.appche.themes.gametheme.core.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import ir.lorlelia.appche.themes.gametheme.core.data.Action;
import ir.lorlelia.appche.themes.gametheme.core.data.AppObject;
import ir.lorlelia.appche.themes.gametheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.gametheme.core.data.DataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.ThemeObject;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeItReadyTest {

    /**
     * Writes a blank PNG of the given size, creating its folder first.
     */
    static void png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void anAppFolderIsPreparedIntoABuildFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File(DataStore.basePath).mkdirs();
        long appId = new DataStore(app).insertApp(new AppObject(0, "بازی من", "ir.example.mygame", "", 3, "1.2", 1, 0));
        // The returned id names the app's folder under Apps/.
        String appPath = DataStore.basePath + "Apps/" + appId + "/";
        new File(appPath).mkdirs();
        DataRegister register = new DataRegister(app, appPath);
        JSONArray levels = new JSONArray(register.giveItToMe("levels"));
        // This level's question image is a device file, which the build must resolve through the
        // cache entry below.
        levels.put(new JSONObject("{\"id\":4,\"qtype\":1,\"atype\":1,\"qimage\":\"file:///sdcard/tower.png\",\"answer\":\"برج\"}"));
        register.storeItForMe("levels", levels.toString());
        // Maps the file URI to "tower.png"; the test expects the build to take that file from
        // images/.
        register.storeCacheForMe("file:///sdcard/tower.png", "tower.png");
        // Goes in at 1000 x 2000 and is expected out at 640 x 1280: scaled by 0.64 to a 1280 px
        // height, keeping the 1:2 shape.
        png(new File(appPath + "images/tower.png"), 1000, 2000);
        // Expected to become res/drawable-hdpi-v4/ic_launcher.png.
        png(new File(appPath + "ic.png"), 96, 96);
        new File(appPath + "temp/assets/images").mkdirs();
        // A placeholder manifest; the build must rewrite its package, versionName and label from
        // the app's row.
        Files.write(new File(appPath + "temp/AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" "
                + "package=\"x\" android:versionCode=\"1\" android:versionName=\"1\"><application android:label=\"x\"/></manifest>")
                .getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(app, MakeItReady.class).putExtra("appId", appId).putExtra("mainRoot", DataStore.basePath);
        // setup() runs the activity through onResume. The assertions follow at once, so all
        // preparation must finish inside it.
        Robolectric.buildActivity(MakeItReady.class, intent).setup();

        String temp = appPath + "temp/";
        assertTrue(new File(temp + "assets/" + DataRegister.dbName).exists());
        Bitmap tower = BitmapFactory.decodeFile(temp + "assets/images/tower.png");
        assertEquals(640, tower.getWidth());
        assertEquals(1280, tower.getHeight());
        assertTrue(new File(temp + "res/drawable-hdpi-v4/ic_launcher.png").exists());
        String manifest = new String(Files.readAllBytes(new File(temp + "AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(manifest.contains("package=\"ir.example.mygame\""));
        assertTrue(manifest.contains("android:versionName=\"1.2\""));
        assertTrue(manifest.contains("android:label=\"بازی من\""));
        // The build is expected to send a broadcast with this action first.
        assertEquals("ir.lorlelia.appche", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void theEditorsStoreKeepsThemesAndDeletesApps() {
        Application app = RuntimeEnvironment.getApplication();
        new File(DataStore.basePath).mkdirs();
        DataStore store = new DataStore(app);
        ThemeObject theme = new ThemeObject();
        theme.setName("پرچم");
        theme.setDesc("بازی پرچم ها");
        theme.setPackageName("ir.example.theme");
        theme.setThumbPath("thumb.png");
        ArrayList<String> shots = new ArrayList<>();
        shots.add("shot1.png");
        theme.setScreenShots(shots);
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new Action("open", "app://open"));
        theme.setActions(actions);
        long themeId = store.insertTheme(theme);

        // Screenshots and actions must survive the round trip through the store, not only the
        // plain fields.
        ThemeObject stored = store.getThemeFromId(themeId);
        assertEquals("پرچم", stored.getName());
        assertEquals("shot1.png", stored.getScreenShots().get(0));
        assertEquals("app://open", stored.getActions().get(0).getActionUri());

        long appId = store.insertApp(new AppObject(0, "a", "ir.example.a", "", 1, "1", themeId, 0));
        new File(DataStore.appsPath + appId).mkdirs();
        // Deleting an app removes both its row and its folder under appsPath.
        store.deleteApp(appId);
        assertNull(store.getAppFromId(appId));
        assertTrue(!new File(DataStore.appsPath + appId).exists());
    }
}
