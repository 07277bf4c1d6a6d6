package com.velvario.westar.game.ui.view.avatarshop;

import android.view.View;

import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * Cancel on the note that a part belongs to a suit: the shop stays as it is.
 */
final class CancelListener implements View.OnClickListener {

    private final AvatarShopAdapter adapter;

    private final PromptDialog dialog;

    CancelListener(AvatarShopAdapter adapter, PromptDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        adapter.clickEnabled = true;
    }
}
