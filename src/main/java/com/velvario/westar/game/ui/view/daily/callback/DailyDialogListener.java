package com.velvario.westar.game.ui.view.daily.callback;

/**
 * Told when the daily tasks dialog closes.
 */
public interface DailyDialogListener {

    void onDailyClosed();
}
