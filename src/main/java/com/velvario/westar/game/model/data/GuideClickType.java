package com.velvario.westar.game.model.data;

/**
 * Which views the tutorial guide lets the player click.
 */
public enum GuideClickType {
    ClickView_NoView,
    ClickView_AllView,
    ClickView_ClickViewId
}
