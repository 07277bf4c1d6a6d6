package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The room's master changed (isMaster: the player leads now): the marks and the action button
 * show it.
 */
final class RoomMasterTask implements Runnable {

    private final LoversRoomView view;

    private final boolean isMaster;

    RoomMasterTask(LoversRoomView view, boolean isMaster) {
        this.view = view;
        this.isMaster = isMaster;
    }

    @Override
    public void run() {
        LoversManager.getInstance().setRoomMaster(isMaster);
        WeStarActivity.instance.runOnUiThread(() -> {
            view.refreshRoomieStatus();
            view.refreshActionButton();
        });
    }
}
