package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.network.request.RequestQueue;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Gives the items to the partner of give mode through the game server, which takes their prices
 * off the player's money; the server's refusal is shown. The shop shows the player's money anew.
 */
class GiveTask implements Runnable {

    private final AvatarShopView view;

    private final short[] itemIds;

    GiveTask(AvatarShopView view, short[] itemIds) {
        this.view = view;
        this.itemIds = itemIds;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        RequestQueue.add(sync);
        GameDataManager.getInstance().batchGiveAvatars(sync, view.selfModel.uid, itemIds);
        RequestQueue.remove(sync);
        if (!sync.isSuccess() && !sync.getMessage().isEmpty()) {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTitle(), sync.getMessage());
        }
        view.postRefresh();
    }
}
