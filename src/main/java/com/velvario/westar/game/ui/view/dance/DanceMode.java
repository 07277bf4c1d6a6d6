package com.velvario.westar.game.ui.view.dance;

/**
 * How a dance is played, by its wire value.
 */
public enum DanceMode {
    Normal(0);

    private final int value;

    DanceMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
