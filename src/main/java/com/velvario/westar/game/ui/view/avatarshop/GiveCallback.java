package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.model.core.player.item.PurchaseData;

/**
 * Once the gift dialog is answered, the shop's buttons take clicks again.
 */
final class GiveCallback extends PurchaseData {

    private final AvatarShopAdapter adapter;

    GiveCallback(AvatarShopAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFinished() {
        adapter.clickEnabled = true;
    }
}
