package com.velvario.westar.game.ui.view.ranking;

/**
 * Where the rankings were opened from; null is the main screen.
 */
public enum RankingEntryFrom {
    ktag_si_inAppfrom_stadiumMain
}
