package com.velvario.westar.game.ui.view.event;

import android.view.ViewGroup;

import com.velvario.westar.game.ui.dialog.PlainDialog;

/**
 * What a lovers dance came to, shown back in the room.
 */
public final class DanceResultDialog extends PlainDialog {

    public DanceResultDialog(ViewGroup parent, String message) {
        super(parent, "舞会结果", message);
    }
}
