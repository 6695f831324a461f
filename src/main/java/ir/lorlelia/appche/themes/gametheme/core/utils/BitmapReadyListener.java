/*
 * A callback that receives a downloaded bitmap or the exception that stopped the download.
 */
package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.graphics.Bitmap;

public interface BitmapReadyListener {
    public void onBitmapReady(Bitmap bitmap);
    public void onError(Exception e);
}
