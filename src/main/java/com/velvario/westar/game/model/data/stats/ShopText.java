package com.velvario.westar.game.model.data.stats;

/**
 * The keys of the statistics the game records about what the player opens.
 */
public enum ShopText {
    ktag_si_rank_switch_enter,
    ktag_si_enter_rank_friend,
    ktag_si_enter_rank_nearby,
    /** an avatar item tried on in the shop */
    ktag_si_test_avatar,
    /** an owned avatar item put on in the shop */
    ktag_si_use_avatar
}
