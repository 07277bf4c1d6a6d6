package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The roomie's account is known: the roomie's user is loaded and the roomie's title, once the
 * roomie's role is there, shows anew.
 */
final class RoomieAccountTask implements Runnable {

    private final LoversRoomView view;

    private final long uid;

    RoomieAccountTask(LoversRoomView view, long uid) {
        this.view = view;
        this.uid = uid;
    }

    @Override
    public void run() {
        GameDataManager.getInstance().loadTPUser(uid);
        WeStarActivity.instance.runOnUiThread(() -> {
            if (LoversManager.getInstance().getRoomie() != null) {
                LoversRoomView.refreshRoomieTitle(view);
            }
        });
    }
}
