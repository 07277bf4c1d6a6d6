package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * Both are ready: the dance begins; the song select goes and the room is told.
 */
final class BeginDanceTask implements Runnable {

    private final LoversRoomView view;

    BeginDanceTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LoversManager.getInstance().getRoomState().setSelfDanceStatus(DanceStatus.dancing);
        WeStarActivity.instance.runOnUiThread(view::dismissSongSelect);
        view.onDanceStarted();
    }
}
