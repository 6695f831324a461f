/*
 * Checked exception that carries no message or state of its own.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

public class NotEncException extends Exception {
}
