package com.velvario.westar.game.ui.view.dance;

/**
 * The lovers event changed; on the UI thread the feels panel shows it.
 */
final class LoversEventUiTask implements Runnable {

    private final LoversRoomView view;

    LoversEventUiTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshAddFriendState();
    }
}
