package com.velvario.westar.game.ui.view.dance;

/**
 * A roomie was found: the player confirms the match.
 */
final class MatchingInfoNotifyTask implements Runnable {

    private final LoversRoomView view;

    MatchingInfoNotifyTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LoversRoomView.requestVerifyMatching(view);
    }
}
