package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.LoversManager;

/**
 * A heartbeat changed the room; on the UI thread: the room shows anew, and a new dance status of
 * the roomie goes to the room.
 */
final class HeartUiTask implements Runnable {

    private final LoversRoomView view;

    private final DanceStatus oldRoomieStatus;

    private final String errorText;

    HeartUiTask(LoversRoomView view, DanceStatus oldRoomieStatus, String errorText) {
        this.view = view;
        this.oldRoomieStatus = oldRoomieStatus;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        LoversRoomView.refreshByRoomStatus(view);
        DanceStatus status = LoversManager.getInstance().getRoomState().getRoomieDanceStatus();
        if (status != oldRoomieStatus) {
            view.onDanceStatusChanged(true, status);
        }
    }
}
