package com.velvario.westar.game.model.data;

/**
 * The ids the tutorial guide waits for a click on.
 */
public enum ClickIdType {
    /** No particular view: the guide is between steps and any view may take the click. */
    ClickId_None(0);

    private final int value;

    ClickIdType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
