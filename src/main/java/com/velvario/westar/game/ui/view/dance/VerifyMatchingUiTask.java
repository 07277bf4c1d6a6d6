package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;

/**
 * The match found was confirmed (0) or not; on the UI thread. Confirmed, the room opens with the
 * roomie; otherwise the room goes back to its searches.
 */
final class VerifyMatchingUiTask implements Runnable {

    private final LoversRoomView view;

    private final byte errorCode;

    VerifyMatchingUiTask(LoversRoomView view, byte errorCode) {
        this.view = view;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        view.stopMatchingTimer();
        if (errorCode != 0) {
            view.onStatusReset();
            return;
        }
        LoversManager.getInstance().getRoomState().setMatchState(MatchState.Normal);
        view.refreshViewsByState();
        LoversRoomView.startRoleDataRequest(view, LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 1);
        view.requestLoversEvent();
        LoversRoomView.sendHeart(view);
    }
}
