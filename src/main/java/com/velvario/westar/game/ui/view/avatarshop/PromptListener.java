package com.velvario.westar.game.ui.view.avatarshop;

import android.view.View;

import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * A button of one of the shop's prompts: it closes the prompt.
 */
abstract class PromptListener implements View.OnClickListener {

    final AvatarShopView view;

    private final PromptDialog prompt;

    PromptListener(AvatarShopView view, PromptDialog prompt) {
        this.view = view;
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        prompt.dismiss();
    }
}
