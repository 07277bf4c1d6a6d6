package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.dialog.DailyUnlockListener;

/**
 * A daily match item was unlocked: the player keeps the unlock and the daily match starts.
 */
final class DailyUnlockHandler implements DailyUnlockListener {

    private final LoversRoomView view;

    DailyUnlockHandler(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onDailyUnlock(short unlockId) {
        GameDataManager.getInstance().getPlayerState().getDailyProgress().unlock(unlockId);
        view.startMatchingWithSettings();
    }
}
