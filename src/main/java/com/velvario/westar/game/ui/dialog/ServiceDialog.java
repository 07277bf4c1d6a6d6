package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * Customer service, opened from the main screen's left menu.
 */
public final class ServiceDialog extends PlainDialog {

    public ServiceDialog() {
        super(WeStarActivity.instance.dialogView.rootView, "客服", "遇到问题请联系游戏客服");
    }
}
