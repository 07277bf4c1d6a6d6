package com.velvario.westar.game.ui.view.dance;

/**
 * The roomie handed the room over: the player leads.
 */
final class RoomMasterPushTask implements Runnable {

    private final LoversRoomView view;

    RoomMasterPushTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestChangeMasterDone(true);
    }
}
