package com.velvario.westar.game.ui.dialog;

import android.view.View;

import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The avatar screen opened from the player card's camera: the avatar is shown on the Unity
 * stage, with its parts on a plain view. The card hid the title and menu bars; they come back
 * when this screen closes.
 */
public final class AvatarDialog extends PlainDialog {

    public AvatarDialog(String avatarData) {
        super(WeStarActivity.instance.dialogView.rootView, "我的形象", avatarData);
        UnityMsgSender.sendCommand("OtherAvata", "updateAvata", avatarData);
    }

    @Override
    protected void onHide(int code) {
        WeStarActivity.instance.statusBar.show(View.VISIBLE, View.VISIBLE);
    }
}
