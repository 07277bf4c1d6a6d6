package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.daily.listener.DailyLoadListener;

/**
 * The daily items are loaded: the daily match goes on, on the UI thread.
 */
final class DailyLoadHandler implements DailyLoadListener {

    private final LoversRoomView view;

    DailyLoadHandler(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onDailyLoaded() {
        WeStarActivity.instance.runOnUiThread(view::onDailyMatchClick);
    }
}
