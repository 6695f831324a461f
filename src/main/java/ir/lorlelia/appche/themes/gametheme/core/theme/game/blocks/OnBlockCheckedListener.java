package ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks;

public interface OnBlockCheckedListener {
    void onBlockChecked();
}
