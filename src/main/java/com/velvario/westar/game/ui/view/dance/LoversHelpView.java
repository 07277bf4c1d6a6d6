package com.velvario.westar.game.ui.view.dance;

import android.view.ViewGroup;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.dialog.PlainDialog;

/**
 * How the lovers room works; once shown, the room does not show it by itself again.
 */
public final class LoversHelpView extends PlainDialog {

    public LoversHelpView(ViewGroup parent) {
        super(parent, "情侣房间", "用随机、条件、好友或每日匹配找到舞伴，一起聊天、互动、跳舞。\n"
                + "房主选择歌曲，舞伴准备好后一起跳舞；互动和跳舞会增加好感。");
        GameDataManager.getInstance().getPlayerState().loversHelpShown = true;
    }
}
