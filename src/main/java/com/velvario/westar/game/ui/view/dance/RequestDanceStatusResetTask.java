/*
 * Sends the given dance status with zeros for both short arguments and null for the last one. This
 * is the same call RequestDanceStatusTask makes. On success it resets the dance status display on
 * the UI thread.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Puts the player's dance status back on the server; done, both statuses show as reset.
 */
final class RequestDanceStatusResetTask implements Runnable {

    private final LoversRoomView view;

    private final DanceStatus status;

    RequestDanceStatusResetTask(LoversRoomView view, DanceStatus status) {
        this.view = view;
        this.status = status;
    }

    @Override
    public void run() {
        SyncObject<Integer> sync = new SyncObject<Integer>();
        GameDataManager.getInstance().changeDanceStatus(sync, status.getValue(), (short) 0, (short) 0, null);
        // Unlike the other request tasks here, a failure shows no error and changes nothing on
        // screen.
        if (sync.isSuccess()) {
            WeStarActivity.instance.runOnUiThread(view::resetDanceStatus);
        }
    }
}
