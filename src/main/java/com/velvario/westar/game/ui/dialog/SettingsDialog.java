package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The settings, opened from the main screen's left menu.
 */
public final class SettingsDialog extends PlainDialog {

    public SettingsDialog() {
        super(WeStarActivity.instance.dialogView.rootView, "设置", "音效：开\n音乐：开");
    }
}
