package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * OK on the prompt about tried-on items not bought: the player stays in the shop.
 */
final class LeaveOkListener extends PromptListener {

    LeaveOkListener(AvatarShopView view, PromptDialog prompt) {
        super(view, prompt);
    }
}
