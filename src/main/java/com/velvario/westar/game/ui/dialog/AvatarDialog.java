package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The avatar screen opened from the player card's camera: the avatar is shown on the Unity
 * stage, with its parts on a plain view.
 */
public final class AvatarDialog extends PlainDialog {

    public AvatarDialog(String avatarData) {
        super(WeStarActivity.instance.dialogView.rootView, "我的形象", avatarData);
        UnityMsgSender.sendCommand("OtherAvata", "updateAvata", avatarData);
    }
}
