package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast.StringEncrypt4;

/**
 * Swaps each pair of neighbouring characters ("abcd" becomes "badc"; a last odd character stays),
 * and strips the suffix that StringEncrypt4.p4 appends.
 */
public class StringEncrypt3 {
    public String p3(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i += 2) {
            char first = chars[i];
            chars[i] = chars[i + 1];
            chars[i + 1] = first;
        }
        return new String(chars);
    }

    /**
     * Cuts off as many trailing characters as getPascal6() has. A text shorter than that throws
     * StringIndexOutOfBoundsException.
     */
    public String rp4(String text) {
        return text.substring(0, text.length() - new StringEncrypt4().getPascal6().length());
    }

    /**
     * stepThree is rp4 only; the pair swap is undone separately by StringEncrypt2.rp3.
     */
    public String stepThree(String text) {
        return rp4(text);
    }
}
