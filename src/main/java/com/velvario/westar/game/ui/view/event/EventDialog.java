package com.velvario.westar.game.ui.view.event;

import android.view.ViewGroup;

import com.velvario.westar.game.model.logic.event.EventManager;
import com.velvario.westar.game.ui.dialog.PlainDialog;

/**
 * The player's events.
 */
public final class EventDialog extends PlainDialog {

    public EventDialog(ViewGroup parent) {
        super(parent, "事件", "待处理的事件：" + EventManager.getInstance().getPendingCount());
    }
}
