package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The player left the room; on the UI thread: the room is forgotten and closes, and the menu
 * bar takes taps again.
 */
final class ExitRoomUiTask implements Runnable {

    private final LoversRoomView view;

    ExitRoomUiTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LoversManager.getInstance().resetRoom();
        LoversManager.getInstance().getRoomState().setMatchState(MatchState.Null);
        LoversRoomView.hideOpponentModel();
        LoversRoomView.closeRoom(view);
        WeStarActivity.instance.menuBar.setMenuEnabled(true);
    }
}
