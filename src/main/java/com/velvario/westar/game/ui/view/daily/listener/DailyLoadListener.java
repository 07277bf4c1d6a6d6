package com.velvario.westar.game.ui.view.daily.listener;

/**
 * Told when the daily match's items are loaded.
 */
public interface DailyLoadListener {

    void onDailyLoaded();
}
