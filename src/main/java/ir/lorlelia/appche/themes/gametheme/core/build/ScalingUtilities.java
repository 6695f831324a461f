package ir.lorlelia.appche.themes.gametheme.core.build;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales images to fit a box, keeping their aspect ratio.
 */
public class ScalingUtilities {
    public enum ScalingLogic {
        FIT
    }

    /**
     * Decodes with the largest whole sample size that still leaves the image at least as big as
     * the box it must fit.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        float scale = fitScale(options.outWidth, options.outHeight, dstWidth, dstHeight);
        // A 4000-wide image for a 1000 box gives scale 0.25 and sample size 4; images that already
        // fit are never enlarged.
        options.inSampleSize = scale >= 1 ? 1 : (int) (1 / scale);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        float scale = fitScale(bitmap.getWidth(), bitmap.getHeight(), dstWidth, dstHeight);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static float fitScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // The smaller ratio makes both sides fit: 800x600 into 400x400 gives 0.5.
        return Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
    }
}
