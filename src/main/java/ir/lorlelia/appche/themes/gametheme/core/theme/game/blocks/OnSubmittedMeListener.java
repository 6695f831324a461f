package ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks;

public interface OnSubmittedMeListener {
    void onSubmitted();
}
