package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2;

/**
 * Undoes StringEncrypt6.p6: each character goes down by 8.
 */
public class StringEncrypt5 {
    public String rp6(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            // Char arithmetic: 'i' (105) becomes 'a' (97). A character below 8 wraps to the top of
            // the char range.
            out.append((char) (text.charAt(i) - 8));
        }
        return out.toString();
    }

    public String stepFour(String text) {
        return rp6(text);
    }
}
