package com.velvario.westar.game.ui.view.dance;

/**
 * The player leaves this room for a friend's lovers room: the server is told, this room closes
 * and the friend's invitation is taken.
 */
final class RequestExitRoomTask implements Runnable {

    private final LoversRoomView view;

    private final short roomType;

    RequestExitRoomTask(LoversRoomView view, short roomType) {
        this.view = view;
        this.roomType = roomType;
    }

    @Override
    public void run() {
        new RequestSyncExitTask(view).run();
        RoomPushRouter.acceptInvite();
    }
}
