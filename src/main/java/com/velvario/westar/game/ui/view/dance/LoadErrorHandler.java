package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.dialog.DialogResultListener;

/**
 * The room could not load: it closes, whatever the answer.
 */
final class LoadErrorHandler implements DialogResultListener {

    private final LoversRoomView view;

    LoadErrorHandler(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        LoversRoomView.closeRoom(view);
    }
}
