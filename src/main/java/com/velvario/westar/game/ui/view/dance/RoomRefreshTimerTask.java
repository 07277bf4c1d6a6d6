/*
 * On each tick of its timer, chooses the room's periodic request from the match state read at that
 * moment: a heartbeat once the room is in the Normal state, otherwise a request for the matches
 * left.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;
import java.util.TimerTask;

/**
 * The room's refresh: in a room the heartbeat, while searching the matches left.
 */
final class RoomRefreshTimerTask extends TimerTask {

    private final LoversRoomView view;

    RoomRefreshTimerTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (MatchState.Normal == LoversManager.getInstance().getRoomState().getMatchState()) {
            LoversRoomView.sendHeart(view);
        } else {
            view.requestSurplusMatchingCount();
        }
    }
}
