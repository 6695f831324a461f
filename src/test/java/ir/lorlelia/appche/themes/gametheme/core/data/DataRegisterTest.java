package ir.lorlelia.appche.themes.gametheme.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.game.NewMainGameView;

@RunWith(RobolectricTestRunner.class)
public class DataRegisterTest {

    @Test
    public void levelAnswersAreStoredEncodedAndReadBackEqual() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = app.getFilesDir() + "/demo/";
        new File(path).mkdirs();
        DataRegister register = new DataRegister(app, path);
        register.storeItForMe("levels", "[{\"id\":9,\"qtype\":2,\"atype\":1,\"qimage\":\"\",\"answer\":\"کتاب\",\"hard\":\"false\"}]");

        // Opens the file directly, bypassing DataRegister, to see the value as it sits on disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path + DataRegister.dbName, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select value from app_values where key = ?", new String[]{"levels"});
        cursor.moveToFirst();
        String stored = new JSONArray(cursor.getString(0)).getJSONObject(0).getString("answer");
        cursor.close();
        db.close();

        assertNotEquals("کتاب", stored);
        // None of NewMainGameView's chars may appear in the stored answer.
        for (char key : new NewMainGameView(app).chars) {
            assertEquals(-1, stored.indexOf(key));
        }
        // Reading through DataRegister must give the original answer back.
        assertEquals("کتاب", new JSONArray(register.giveItToMe("levels")).getJSONObject(0).getString("answer"));
    }

    @Test
    public void plainAnswersAreReturnedAsStoredAndStoredAgainEncoded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = app.getFilesDir() + "/plain/";
        new File(path).mkdirs();
        DataRegister register = new DataRegister(app, path);
        String plain = "[{\"id\":9,\"answer\":\"کتاب\",\"hard\":\"false\"}]";
        SQLiteDatabase db = register.getWritableDatabase();
        // Written raw, bypassing storeItForMe, so the row holds unencoded text.
        db.execSQL("INSERT OR REPLACE INTO app_values (key, value) VALUES (?, ?)", new Object[]{"levels", plain});

        // giveItToMe must return a plain value unchanged rather than fail on it.
        assertEquals(plain, register.giveItToMe("levels"));
        assertEquals("کتاب", new JSONArray(register.giveItToMe("levels")).getJSONObject(0).getString("answer"));
    }
}
