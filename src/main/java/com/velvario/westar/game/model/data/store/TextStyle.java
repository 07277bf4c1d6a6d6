package com.velvario.westar.game.model.data.store;

/**
 * The styles of the game's highlighted texts (prices, amounts): a colour and a size in sp.
 */
public enum TextStyle {
    BlueSmall(0xFF4FC3F7, 14),
    RedSmall(0xFFFF5A7A, 14),
    YellowMiddle(0xFFFFD54F, 18),
    GreenSmall(0xFF66BB6A, 14);

    public final int color;

    public final int size;

    TextStyle(int color, int size) {
        this.color = color;
        this.size = size;
    }
}
