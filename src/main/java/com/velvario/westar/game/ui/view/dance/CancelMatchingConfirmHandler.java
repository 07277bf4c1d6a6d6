package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.dialog.DialogResultListener;

/**
 * The player confirmed that the search under way is to stop.
 */
final class CancelMatchingConfirmHandler implements DialogResultListener {

    private final LoversRoomView view;

    CancelMatchingConfirmHandler(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (confirmed) {
            view.startCancelMatchingThread();
        }
    }
}
