package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.AvatarItemAttr;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.network.request.RequestQueue;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Buys the item from the game server, which takes its price off the player's money; the item is
 * then owned, or the server's refusal is shown. The shop's buttons take clicks again and it
 * shows the player's items and money anew.
 */
class BuyTask implements Runnable {

    private final AvatarShopAdapter adapter;

    private final ShopItem item;

    BuyTask(AvatarShopAdapter adapter, ShopItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        RequestQueue.add(sync);
        GameDataManager.getInstance().batchBuyAvatars(sync, new ArrayList<Short>(Collections.singletonList(AvatarItemAttr.getId(item.attrs))));
        RequestQueue.remove(sync);
        if (sync.isSuccess()) {
            item.isOwned = true;
        } else if (!sync.getMessage().isEmpty()) {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTitle(), sync.getMessage());
        }
        adapter.clickEnabled = true;
        adapter.host.postRefresh();
    }
}
