package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class BitmapColor {
    /**
     * A filter that rotates hues by the given degrees (-180..180) about the luminance axis; 0
     * leaves colours as they are.
     */
    public static ColorFilter adjustHue(float degrees) {
        // Out-of-range degrees are clamped, not wrapped: 270 acts like 180.
        double radians = Math.toRadians(Math.max(-180f, Math.min(180f, degrees)));
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // These are the Rec. 709 luminance weights. At 0 degrees (cos 1, sin 0) each row reduces
        // to the identity, and the last row leaves alpha as it is.
        float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) - sin * lumR, lumG - cos * lumG - sin * lumG, lumB - cos * lumB + sin * (1 - lumB), 0, 0,
                lumR - cos * lumR + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB - cos * lumB - sin * 0.283f, 0, 0,
                lumR - cos * lumR - sin * (1 - lumR), lumG - cos * lumG + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(matrix);
    }
}
