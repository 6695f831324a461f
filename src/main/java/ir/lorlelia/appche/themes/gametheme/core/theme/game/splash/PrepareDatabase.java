package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A RELEASE build carries its game database as the asset "val.db"; it is copied once to the path
 * that DataRegister opens.
 */
public class PrepareDatabase {
    public static void createDataBase(Context context) throws IOException {
        File db = new File(context.getFilesDir() + "/Android/data/" + context.getPackageName() + "/val.db");
        // The copy runs only while the file is absent, so an existing database is never replaced,
        // even one from an earlier asset.
        if (!db.exists()) {
            try (InputStream in = context.getAssets().open("val.db")) {
                // Commons IO creates missing parent folders before writing.
                FileUtils.copyInputStreamToFile(in, db);
            }
        }
    }
}
