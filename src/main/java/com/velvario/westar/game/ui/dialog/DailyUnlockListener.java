package com.velvario.westar.game.ui.dialog;

/**
 * Told when the player unlocks a daily match item.
 */
public interface DailyUnlockListener {

    void onDailyUnlock(short unlockId);
}
