package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The player leaves the room: it takes no more pushes, the server is told, then the room closes.
 */
final class RequestSyncExitTask implements Runnable {

    private final LoversRoomView view;

    RequestSyncExitTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // a room being left takes no more pushes
        RoomPushRouter.close(view);
        GameDataManager.getInstance().playerExitRoom(new SyncObject<Integer>());
        WeStarActivity.instance.runOnUiThread(new ExitRoomUiTask(view));
    }
}
