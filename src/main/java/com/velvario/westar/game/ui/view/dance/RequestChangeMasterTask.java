/*
 * Asks the server to hand mastership to the roomie. On success it calls
 * requestChangeMasterDone(false); RoomMasterPushTask makes the same call with true when the roomie
 * hands the room to the player. On failure only the error shows.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Hands the room over to the roomie; handed over, the roomie leads.
 */
final class RequestChangeMasterTask implements Runnable {

    private final LoversRoomView view;

    RequestChangeMasterTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SyncObject<Integer> sync = new SyncObject<Integer>();
        GameDataManager.getInstance().changeRoomMaster(sync);
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        // false: after the handover the player no longer leads.
        view.requestChangeMasterDone(false);
    }
}
