package com.velvario.westar.game.ui.view.communal.playerstats;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Takes an employ reward off the UI thread: the award of this kind and amount (kind 2 with the
 * row 1 to 3, kind 3 with the love the hire earned). Taken, the rewards are read anew and the
 * card marks the row (1 coins, 2 love, 4 diamonds, 8 employ love); refused, the server's message
 * shows.
 */
final class RewardTask implements Runnable {

    private final PlayerStatsView view;

    private final short kind;

    private final short amount;

    private final int rewardType;

    RewardTask(PlayerStatsView view, short kind, short amount, int rewardType) {
        this.view = view;
        this.kind = kind;
        this.amount = amount;
        this.rewardType = rewardType;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        GameDataManager.getInstance().getGameAward(sync, kind, amount);
        if (sync.isSuccess()) {
            view.rewardInfo = PlayerStatsView.fetchRewardInfo();
            PlayerStatsView.postUiResult(view, rewardType);
        } else {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), sync.getMessage());
        }
    }
}
