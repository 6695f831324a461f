/*
 * Copies images into a project's images folder under random file names and records each source URI
 * in DataRegister, so the same URI is not copied twice. storeItInImagesBitmapSplash tries sources
 * in order: Android resource, asset, local file, and anything else goes to a RetrieveFeedTask that
 * downloads or decodes it in the background. Local copies finish synchronously and call the
 * listener right away; the background path calls it later. The class also provides PNG saving for
 * bitmaps and the random-name generator.
 */
package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ir.lorlelia.appche.themes.gametheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.CacheReadyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class BitmapUtils {
    /**
     * Creates missing parent folders and writes the bitmap as PNG. Errors are printed, not thrown,
     * and the stream is closed in finally even if compress fails.
     */
    public static void storeBitmap(Bitmap bmp, String storePAth) {
        new File(storePAth).getParentFile().mkdirs();
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(storePAth);
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws 10 characters uniformly from 36 uppercase letters and digits using SecureRandom,
     * giving names such as "Q7K2M0ZB4A" out of 36^10 possibilities.
     */
    public static String random() {
        Random RANDOM = new SecureRandom();
        char[] result;
            result = new char[10];

        char[] CHARSET_AZ_09;

            CHARSET_AZ_09 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        for (int i = 0; i < result.length; i++) {
            // picks a random index out of character set > random character
            int randomCharIndex = RANDOM.nextInt(CHARSET_AZ_09.length);
            result[i] = CHARSET_AZ_09[randomCharIndex];
        }
        return new String(result);
    }

    /**
     * Same as storeItInImagesBitmapSplash with no listener.
     */
    public static void storeItInImages(Context context,DataRegister dataRegister, String uri, String project) {
        storeItInImagesBitmapSplash(context,dataRegister, uri, project,null);
    }

            public static void storeItInImagesBitmapSplash(Context context,DataRegister dataRegister, String uri, String project,CacheReadyListener cacheReadyListener) {
                // If the URI already has a cache entry, the method returns without copying
                // anything and without calling the listener.
                if(dataRegister.giveCacheToMe(uri)==null) {
                    // image not cached yet
                    String name = random() + ".0";
                    String storePath = project + "images/"+ name;

                    if (Urichecker.isResourceUri(uri)) {
                        try {
                            saveImageFromResource(context,uri.replace("android.resource://"+context.getPackageName()+"/",""),storePath);
                            // referenced from a local resource
                            dataRegister.storeCacheForMe(uri, name);

                            if(cacheReadyListener!=null) {
                                cacheReadyListener.onImageReady(storePath);
                            }

                            return;
                        } catch (IOException e) {
                            // An IOException falls through to the checks below, ending at the
                            // download task if no other branch succeeds.
                            e.printStackTrace();
                        }
                    }
                    if (Urichecker.isAssetsUri(uri)) {
                        try {
                            saveImageFromAssets(context,uri.replace("file:///android_asset/",""),storePath);
                            // referenced from an asset
                            dataRegister.storeCacheForMe(uri, name);
                            if(cacheReadyListener!=null) {
                                cacheReadyListener.onImageReady(storePath);
                            }
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(uri.startsWith("file:/")){
                        try {
                            FileUtils.copyFile(new File(uri.replace("file:","")),new File(storePath));
                            dataRegister.storeCacheForMe(uri,name);
                            if(cacheReadyListener!=null) {
                                cacheReadyListener.onImageReady(storePath);
                            }
                            return ;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The task receives the URI, target path and cache name in that order. It
                    // records the name only after a successful save.
                    RetrieveFeedTask retrieveFeedTask = new RetrieveFeedTask(dataRegister,cacheReadyListener);
                    retrieveFeedTask.execute(uri, storePath,name);
                }

    }


    /**
     * Streams the asset to the destination in 1 KB chunks, creating parent folders first.
     */
    public static void saveImageFromAssets(Context context, String imagePath, String destinationFile) throws IOException {
        AssetManager assetManager = context.getAssets();

        InputStream is = assetManager.open(imagePath);
        File out = new File(destinationFile);
        out.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out);

        int read;
        byte[] buffer = new byte[1024];
        while ((read = is.read(buffer)) != -1){
            fos.write(buffer, 0, read);
        }
        fos.flush();
        fos.close();
        is.close();

    }

    /**
     * Decodes the resource id into a Bitmap and re-encodes it as PNG at quality 100, so the output
     * is PNG whatever the source format was.
     */
    public static void saveImageFromResource(Context context, String res, String destinationFile) throws IOException {

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(res));

        File file = new File (destinationFile);
        file.getParentFile().mkdirs();
        FileOutputStream outStream = new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        outStream.flush();
        outStream.close();
    }
}
