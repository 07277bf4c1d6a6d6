package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The top bar of the status bar: the player's money on the title layer.
 */
public final class TopBar {

    private static final TopBar instance = new TopBar();

    private TopBar() {
    }

    public static TopBar getInstance() {
        return instance;
    }

    /** Shows the player's money as it is now; on the UI thread. */
    public void refresh() {
        WeStarActivity.instance.statusBar.refresh();
    }
}
