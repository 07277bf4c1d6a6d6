/*
 * Asks the server to cancel the search under way. On success, on the UI thread, it stops the
 * matching timer, resets the room status and asks again for the matches left. On failure only the
 * error shows, and this task leaves the timer alone.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Stops the search under way; stopped, the room goes back to its searches and the matches left.
 */
final class RequestCancelMatchingTask implements Runnable {

    private final LoversRoomView view;

    RequestCancelMatchingTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SyncObject<Integer> sync = new SyncObject<Integer>();
        GameDataManager.getInstance().cancelMatching(sync);
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        WeStarActivity.instance.runOnUiThread(() -> {
            view.stopMatchingTimer();
            view.onStatusReset();
            // The search count is asked for again so that the count shown in the room is current.
            view.requestSurplusMatchingCount();
        });
    }
}
