package com.velvario.westar.game.ui.view.communal.playerstats;

import android.view.View;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.EmployAction;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Hires the player shown on the card into the team at this position, off the UI thread. Hired,
 * the card's hire button goes for good and a tip says so; refused, the server's message shows.
 */
final class EmployTask implements Runnable {

    private final PlayerStatsView view;

    private final StagePosition position;

    EmployTask(PlayerStatsView view, StagePosition position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        GameDataManager.getInstance().employOrDismiss(sync, EmployAction.EmployAction_Employ, view.employPerson,
                position);
        if (sync.isSuccess()) {
            PlayerStatsView.markFriendEmployed(view);
            WeStarActivity.instance.runOnUiThread(() -> view.employFriendButton.setVisibility(View.GONE));
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(),
                    GameContext.StringRes.getEmployedMessage());
        } else {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), sync.getMessage());
        }
    }
}
