package com.velvario.westar.game.ui.view.dance;

/**
 * The room's state is asked for anew: a heartbeat.
 */
final class RefreshRoomTask implements Runnable {

    private final LoversRoomView view;

    RefreshRoomTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LoversRoomView.sendHeart(view);
    }
}
