package com.velvario.westar.game.ui.view.popup;

/**
 * Where a pay dialog was opened from.
 */
public enum DialogSource {
    katg_si_inAppfrom_buyPower,
    ktag_si_inAppfrom_avatarShop
}
