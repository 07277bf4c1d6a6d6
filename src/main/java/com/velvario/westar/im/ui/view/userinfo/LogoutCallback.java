package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.DialogCallback;
import com.velvario.westar.im.ui.activity.UIIMActivity;

/**
 * A confirmed logout forgets the channel's sign-in and closes the IM pages and the game; the next
 * start signs in anew.
 */
final class LogoutCallback implements DialogCallback {

    LogoutCallback(UserInfoView view) {
    }

    @Override
    public void onConfirm() {
        GameContext.GameSdk.getSDKApi().clearAuth();
        UIIMActivity.activity.finish();
        WeStarActivity.instance.finish();
    }
}
