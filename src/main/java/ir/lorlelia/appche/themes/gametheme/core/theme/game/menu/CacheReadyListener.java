/*
 * Single-method callback that receives a position string once an image is ready.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.menu;

public interface CacheReadyListener {
    void onImageReady(String position);
}
