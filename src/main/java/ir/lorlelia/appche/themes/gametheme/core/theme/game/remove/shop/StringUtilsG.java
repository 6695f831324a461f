package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ir.lorlelia.appche.themes.gametheme.core.build.PascalTriangle;

public class StringUtilsG {
    public static int pascal(int row) {
        return PascalTriangle.valueAt(row);
    }

    /**
     * AES-CBC decryption of Base64 text with a 16-character key and IV; null when it fails.
     */
    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES takes only 16, 24 or 32 key bytes and a 16-byte IV. Both are counted in UTF-8,
            // so each non-ASCII character takes more than one byte.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
