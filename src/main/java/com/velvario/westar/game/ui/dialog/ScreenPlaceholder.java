package com.velvario.westar.game.ui.dialog;

import android.view.ViewGroup;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * Stands for a screen of the game that is not in the build yet: its name on a plain view, in the
 * layer the screen goes in. A full screen (on the content layer) goes back to the main screen
 * when it is closed.
 */
public final class ScreenPlaceholder extends PlainDialog {

    public ScreenPlaceholder(ViewGroup layer, String screen) {
        super(layer, screen, "");
    }

    @Override
    protected void onHide(int code) {
        if (getParentGroup() == WeStarActivity.instance.contentView.rootView) {
            WeStarActivity.instance.showMainScreen();
        }
    }
}
