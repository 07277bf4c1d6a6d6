package com.velvario.westar.game.ui.dialog;

import android.view.ViewGroup;

/**
 * Stands for a screen of the game that is not in the build yet: its name on a plain view, in the
 * layer the screen goes in.
 */
public final class ScreenPlaceholder extends PlainDialog {

    public ScreenPlaceholder(ViewGroup layer, String screen) {
        super(layer, screen, "");
    }
}
