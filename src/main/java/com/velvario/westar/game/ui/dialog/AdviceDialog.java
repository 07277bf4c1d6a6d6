package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The player's advice to the game, opened from the main screen's left menu.
 */
public final class AdviceDialog extends PlainDialog {

    public AdviceDialog() {
        super(WeStarActivity.instance.dialogView.rootView, "建议", "欢迎留下你的建议");
    }
}
