package com.velvario.westar.game.ui.view.avatarshop;

import android.view.View;

import com.velvario.westar.game.ui.view.communal.SceneType;
import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * The exit button of the prompt about tried-on items not bought: the shop closes without them.
 */
final class LeaveExitListener extends PromptListener {

    LeaveExitListener(AvatarShopView view, PromptDialog prompt) {
        super(view, prompt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        view.syncAndClose(SceneType.SceneType_Main);
    }
}
