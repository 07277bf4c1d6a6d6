/*
 * Asks the server to cancel the friend invite sent to the current roomie, then reads the outcome
 * from the SyncObject. A failure shows the error through the room and keeps the invite. A success
 * clears the room's current invite and refreshes the feels panel on the UI thread.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Takes back the player's request to be lovers; taken back, the feels panel offers it again.
 */
final class CancelFeelingTask implements Runnable {

    private final LoversRoomView view;

    CancelFeelingTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        GameDataManager.getInstance().cancelFriendInvite(sync, LoversManager.getInstance().getRoomie().uid);
        // On failure currentInvite stays set, so the panel keeps showing the request as pending.
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        view.currentInvite = null;
        WeStarActivity.instance.runOnUiThread(view::refreshAddFriendState);
    }
}
