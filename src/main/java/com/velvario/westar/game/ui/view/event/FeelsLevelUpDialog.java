package com.velvario.westar.game.ui.view.event;

import android.view.ViewGroup;

import com.velvario.westar.game.model.data.lovers.FeelsLevel;
import com.velvario.westar.game.ui.dialog.PlainDialog;

/**
 * The feeling with the roomie reached a new level: the level before and the new one.
 */
public final class FeelsLevelUpDialog extends PlainDialog {

    public FeelsLevelUpDialog(ViewGroup parent, FeelsLevel before, FeelsLevel after) {
        super(parent, "好感升级", "LV" + before.getLevel() + " " + before.getName() + " → LV" + after.getLevel()
                + " " + after.getName());
    }
}
