package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.dialog.DialogResultListener;

/**
 * The player accepted a friend's invitation while in a room: the player leaves this room for
 * the friend's.
 */
final class InviteConfirmHandler implements DialogResultListener {

    private final LoversRoomView view;

    private final short roomType;

    InviteConfirmHandler(LoversRoomView view, short roomType) {
        this.view = view;
        this.roomType = roomType;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (confirmed) {
            view.onExitToLoversRoom(roomType);
        }
    }
}
