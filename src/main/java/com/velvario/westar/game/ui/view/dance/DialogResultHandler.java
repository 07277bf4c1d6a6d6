/*
 * When the player confirms a room dialog, every dialog the room holds is removed through the room.
 * A cancelled result leaves them all open.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.dialog.DialogResultListener;

/**
 * A confirmed room dialog closes the room's other dialogs.
 */
final class DialogResultHandler implements DialogResultListener {

    private final LoversRoomView view;

    DialogResultHandler(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (confirmed) {
            LoversRoomView.removeAllDialogs(view);
        }
    }
}
