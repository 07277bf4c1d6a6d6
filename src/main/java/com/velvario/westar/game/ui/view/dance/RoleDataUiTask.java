package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.person.Person;

/**
 * The roomie's role arrived; on the UI thread. The roomie's title and model show; unless the
 * roomie is dancing elsewhere (8), the friend panel and the room show anew too (1: as usual,
 * 2: after an answered lovers event).
 */
final class RoleDataUiTask implements Runnable {

    private final LoversRoomView view;

    private final int extra;

    RoleDataUiTask(LoversRoomView view, int extra) {
        this.view = view;
        this.extra = extra;
    }

    @Override
    public void run() {
        Person roomie = LoversManager.getInstance().getRoomie();
        if (roomie == null) {
            // the room was left meanwhile
            return;
        }
        LoversManager.getInstance().getRoomState().getRoomInfo().setRoomieName(roomie.name);
        LoversRoomView.refreshRoomieTitle(view);
        LoversRoomView.changeOpponentCharModel(roomie.getAvatarData());
        if (extra != 8) {
            view.refreshAddFriendState();
            LoversRoomView.refreshByRoomStatus(view);
        }
    }
}
