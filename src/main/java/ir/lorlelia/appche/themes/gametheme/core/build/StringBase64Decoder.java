package ir.lorlelia.appche.themes.gametheme.core.build;

/**
 * Adds nothing to Codec; it only gives Codec this name.
 */
public class StringBase64Decoder extends Codec {
}
