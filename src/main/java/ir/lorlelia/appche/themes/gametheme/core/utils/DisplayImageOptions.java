/*
 * Declares an empty class with no fields or methods.
 */
package ir.lorlelia.appche.themes.gametheme.core.utils;

public class DisplayImageOptions {
}
