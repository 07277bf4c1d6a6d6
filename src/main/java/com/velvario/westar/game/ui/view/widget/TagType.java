package com.velvario.westar.game.ui.view.widget;

/**
 * The marks a function button can carry in its corner.
 */
public enum TagType {
    /** Something new waits behind the button. */
    excalmatorytag("!");

    final String mark;

    TagType(String mark) {
        this.mark = mark;
    }
}
