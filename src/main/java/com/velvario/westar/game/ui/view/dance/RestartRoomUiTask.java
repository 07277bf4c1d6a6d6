package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;

/**
 * The room was restored on the server; on the UI thread the room shows again.
 */
final class RestartRoomUiTask implements Runnable {

    private final LoversRoomView view;

    RestartRoomUiTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LoversManager.getInstance().getRoomState().setMatchState(MatchState.Normal);
        view.refreshViewsByState();
        LoversRoomView.refreshByRoomStatus(view);
    }
}
