package com.velvario.westar.game.ui.view.event;

/**
 * Told how an event dialog's option ended: {OptionButton option, EventData event, Integer result
 * code (0 = done), String message}.
 */
public interface EventDialogListener {

    void onDataUpdate(Object... datas);
}
