/*
 * Fetches the lottery records with a server call whose result is read as soon as it returns, and
 * replaces the shared lottery data only on success. It then refreshes the panel's draw count and
 * opens the bonus gift on the UI thread.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lottery.LotteryRecord;
import com.velvario.westar.game.model.data.module.lottery.LotteryData;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Reads the player's lucky-wheel prizes from the game server, then opens the wheel's gift on the
 * UI thread; a failed read leaves the prizes as they were.
 */
final class CheckLotteryRunnable implements Runnable {

    private final MainPanel panel;

    CheckLotteryRunnable(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        ArrayList<LotteryRecord> records = GameDataManager.getInstance().fetchLotteryRecord(sync);
        if (sync.isSuccess()) {
            LotteryData lottery = GameDataManager.getInstance().getLotteryData();
            // Clear followed by addAll keeps the same list object, so anything holding the records
            // list sees the new contents.
            lottery.records.clear();
            lottery.records.addAll(records);
        } else {
            Logger.error("lottery check failed: " + sync.getMessage());
        }
        // Read whether or not the fetch succeeded, and the gift below opens in either case.
        panel.lotteryCount = GameDataManager.getInstance().getPlayerState().getLotteryCount();
        WeStarActivity.instance.runOnUiThread(() -> DialogManager.getInstance().openBonusGift());
    }
}
