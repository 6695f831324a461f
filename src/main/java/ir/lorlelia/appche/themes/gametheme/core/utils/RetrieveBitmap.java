/*
 * Downloads an image over HTTP on a background thread, decodes it into a Bitmap, and passes the
 * result or the IOException to BitmapReadyListener on the main thread. Only the first execute
 * argument is used, as the URL.
 */
package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RetrieveBitmap extends AsyncTask<String, Void, Void> {
    BitmapReadyListener bitmapReadyListener;
    private Exception exception;
    Bitmap bitmap;
    Exception e;
    public RetrieveBitmap(BitmapReadyListener bitmapReadyListener) {
        this.bitmapReadyListener = bitmapReadyListener;
    }

    protected Void doInBackground(String... urls) {

        bitmap= getBitmapFromURL(urls[0]);
        return null;
    }

    // Creates Bitmap from InputStream and returns it
    public Bitmap getBitmapFromURL(String src) {

        Bitmap bitmap=null;
        try {

            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);

        } catch (IOException e) {
            this.e=e;
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void onPostExecute(Void feed) {

        // The choice rests on field e, which getBitmapFromURL sets.
        if(e==null){
            bitmapReadyListener.onBitmapReady(this.bitmap);
        }
        else bitmapReadyListener.onError(e);
    }
}
