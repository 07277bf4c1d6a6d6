package com.velvario.westar.game.ui.view.popup;

/**
 * The screen a pay dialog was opened from.
 */
public enum DialogSource {
    ktag_si_inAppfrom_avatarShop,
    katg_si_inAppfrom_buyPower
}
