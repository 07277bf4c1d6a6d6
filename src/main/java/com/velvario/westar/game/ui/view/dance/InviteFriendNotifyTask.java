package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;

/**
 * The invited friend came: the friend's role, the lovers event and the room's state are asked for.
 */
final class InviteFriendNotifyTask implements Runnable {

    private final LoversRoomView view;

    InviteFriendNotifyTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LoversRoomView.startRoleDataRequest(view, LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 1);
        view.requestLoversEvent();
        LoversRoomView.sendHeart(view);
    }
}
