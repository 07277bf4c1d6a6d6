package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * Cancel on the recharge prompt: no top-up.
 */
final class RechargeCancelListener extends PromptListener {

    RechargeCancelListener(AvatarShopView view, PromptDialog prompt) {
        super(view, prompt);
    }
}
