package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The bonus gift: the prizes the player has drawn so far.
 */
public final class BonusGiftDialog extends PlainDialog {

    public BonusGiftDialog() {
        super(WeStarActivity.instance.dialogView.rootView, "礼包",
                "已抽奖 " + GameDataManager.getInstance().getPlayerState().getLotteryCount() + " 次");
    }
}
