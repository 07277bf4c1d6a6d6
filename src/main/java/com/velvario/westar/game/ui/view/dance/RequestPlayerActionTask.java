package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Shows the roomie an action (advanced: the flower, whose answer sets the player's power):
 * the action costs power, which shows as a change, and the player's model plays it.
 */
final class RequestPlayerActionTask implements Runnable {

    private final LoversRoomView view;

    private final short actionId;

    private final boolean advanced;

    RequestPlayerActionTask(LoversRoomView view, short actionId, boolean advanced) {
        this.view = view;
        this.actionId = actionId;
        this.advanced = advanced;
    }

    @Override
    public void run() {
        PersonFactory state = GameDataManager.getInstance().getPlayerState();
        int before = state.currentPower;
        SyncObject<Integer[]> sync = new SyncObject<Integer[]>();
        GameDataManager.getInstance().doPlayerAction(sync, actionId, advanced);
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        state.currentPower = sync.data[2];
        state.powerDelta = (short) (sync.data[2] - before);
        LoversRoomView.playMainCharAnim(LoversManager.getAction(actionId).animation);
        WeStarActivity.instance.runOnUiThread(view::refreshSelfInfo);
    }
}
