package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.dialog.DialogResultListener;

/**
 * The player confirmed leaving the room: the server is told.
 */
final class ExitRoomConfirmHandler implements DialogResultListener {

    private final LoversRoomView view;

    ExitRoomConfirmHandler(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (confirmed) {
            LoversRoomView.requestSyncExit(view);
        }
    }
}
