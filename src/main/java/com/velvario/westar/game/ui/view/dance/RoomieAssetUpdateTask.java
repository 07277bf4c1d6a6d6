/*
 * Asks again for the roomie's role data when run, so a change in the roomie's assets shows in the
 * room.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;

/**
 * The roomie's assets changed: the roomie's role is asked for anew.
 */
final class RoomieAssetUpdateTask implements Runnable {

    private final LoversRoomView view;

    private final long feelsTime;

    RoomieAssetUpdateTask(LoversRoomView view, long feelsTime) {
        this.view = view;
        this.feelsTime = feelsTime;
    }

    @Override
    public void run() {
        // The roomie id is read from the room info when the task runs, not when it is built, so it
        // follows the current roomie.
        LoversRoomView.startRoleDataRequest(view, LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 1);
    }
}
