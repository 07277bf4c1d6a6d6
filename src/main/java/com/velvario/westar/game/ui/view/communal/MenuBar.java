package com.velvario.westar.game.ui.view.communal;

import android.view.View;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.uc.R;

/**
 * The menu bar on the menu layer: a side button on each hand and the daily button, with the mark
 * of the day's tasks done.
 */
public final class MenuBar {

    private final WeStarActivity activity;

    public MenuBar(WeStarActivity activity) {
        this.activity = activity;
    }

    private View bar() {
        return (View) activity.findViewById(R.id.btn_uimain_item_daily).getParent().getParent();
    }

    /** Moves the bar this far from its place, in pixels. */
    public void setOffset(int x, int y) {
        bar().setTranslationX(x);
        bar().setTranslationY(y);
    }

    public void setLeftButtonVisibility(int visibility) {
        activity.findViewById(R.id.menu_bar_left).setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        activity.findViewById(R.id.menu_bar_right).setVisibility(visibility);
    }

    public void setDailyButtonVisibility(int visibility) {
        activity.findViewById(R.id.btn_uimain_item_daily).setVisibility(visibility);
    }

    /** The daily mark shows the player's state anew: it shows while the daily button does and the day's tasks are done. */
    public void refresh() {
        boolean done = GameDataManager.getInstance().getPlayerState().isDailyFinished();
        activity.findViewById(R.id.btn_uimain_item_daily_finish).setVisibility(
                done && activity.findViewById(R.id.btn_uimain_item_daily).getVisibility() == View.VISIBLE
                        ? View.VISIBLE : View.GONE);
    }

    /** Whether the bar's buttons take taps. */
    public void setMenuEnabled(boolean enabled) {
        activity.findViewById(R.id.menu_bar_left).setEnabled(enabled);
        activity.findViewById(R.id.menu_bar_right).setEnabled(enabled);
    }
}
