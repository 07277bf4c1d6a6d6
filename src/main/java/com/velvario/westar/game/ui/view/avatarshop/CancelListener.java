package com.velvario.westar.game.ui.view.avatarshop;

import android.view.View;

import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * Cancel on the note that a part belongs to a suit: the shop stays as it is, and its buttons take
 * clicks again.
 */
class CancelListener extends PromptListener {

    final AvatarShopAdapter adapter;

    CancelListener(AvatarShopAdapter adapter, PromptDialog dialog) {
        super(adapter.host, dialog);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        adapter.clickEnabled = true;
    }
}
