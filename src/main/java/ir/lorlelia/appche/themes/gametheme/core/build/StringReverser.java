package ir.lorlelia.appche.themes.gametheme.core.build;

/**
 * Adds no members to TextHelper; it only gives it this name.
 */
public class StringReverser extends TextHelper {
}
