package com.velvario.westar.game.ui.view.dance;

/**
 * The matches left arrived; on the UI thread they show.
 */
final class MatchingCountUiTask implements Runnable {

    private final LoversRoomView view;

    MatchingCountUiTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshPowerBars();
    }
}
