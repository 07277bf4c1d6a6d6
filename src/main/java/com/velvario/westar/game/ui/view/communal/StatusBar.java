package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The game's bars over the screens: the title layer at the top and the menu layer at the bottom,
 * and the screen the bar is at (position 0 is the main screen).
 */
public final class StatusBar {

    private final WeStarActivity activity;

    public StatusBar(WeStarActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the top and of the bottom bar.
     */
    public void show(int top, int bottom) {
        activity.titleView.rootView.setVisibility(top);
        activity.menuView.rootView.setVisibility(bottom);
    }

    /**
     * Takes the bar to the screen at this position and shows that screen; 0 is the main screen.
     */
    public void setBarPosition(int position) {
        if (position == 0) {
            activity.mainController.enter();
        }
    }
}
