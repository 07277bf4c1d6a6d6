/*
 * Sends the friend ask or answer of the given type for uid, and waits on the SyncObject for the
 * server. Only after the server confirms does it use up one ask (for type 0 only) and refresh the
 * add-friend panel on the UI thread.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Asks the roomie for friendship (type 0) or answers the roomie's ask (1 yes, 2 no); an ask
 * sent uses one of the room's asks.
 */
final class RequestAddFriendTask implements Runnable {

    private final LoversRoomView view;

    private final byte type;

    private final long uid;

    private final String des;

    RequestAddFriendTask(LoversRoomView view, byte type, long uid, String des) {
        this.view = view;
        this.type = type;
        this.uid = uid;
        this.des = des;
    }

    @Override
    public void run() {
        SyncObject<Integer> sync = new SyncObject<Integer>();
        GameDataManager.getInstance().replyLoversRoomInvite(sync, type, uid);
        // On failure the error shows, the ask count stays as it was and the panel is not
        // refreshed.
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        // Answers (1 or 2) leave the count alone; only a new ask uses up one of the room's asks.
        if (type == 0) {
            LoversManager.getInstance().getRoomState().getAddFriendInfo().use();
        }
        WeStarActivity.instance.runOnUiThread(view::refreshAddFriendState);
    }
}
