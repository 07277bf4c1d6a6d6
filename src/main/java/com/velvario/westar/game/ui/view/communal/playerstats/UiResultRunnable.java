package com.velvario.westar.game.ui.view.communal.playerstats;

import android.view.View;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.ui.view.communal.DialogManager;

/**
 * Shows a taken employ reward on the player card, on the UI thread: the row of the reward
 * (1 coins, 2 love, 4 diamonds) shows as taken, or the employ love amount goes (8); the claim
 * button follows the rewards read anew, and a tip says it was taken.
 */
final class UiResultRunnable implements Runnable {

    private final PlayerStatsView view;

    private final int result;

    UiResultRunnable(PlayerStatsView view, int result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public void run() {
        if (result == 1) {
            PlayerStatsView.hideRewardRow(view.rewardGoldButton, view.rewardGoldIcon);
        } else if (result == 2) {
            PlayerStatsView.hideRewardRow(view.rewardLoveButton, view.rewardLoveIcon);
        } else if (result == 4) {
            PlayerStatsView.hideRewardRow(view.rewardDiamButton, view.rewardDiamIcon);
        } else if (result == 8) {
            view.employLoveValueView.setVisibility(View.GONE);
        }
        if (view.rewardInfo != null) {
            PlayerStatsView.refreshRewardButton(view, view.rewardInfo);
        }
        DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(),
                GameContext.StringRes.getRewardClaimedMessage());
    }
}
