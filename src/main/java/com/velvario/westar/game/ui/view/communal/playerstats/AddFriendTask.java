package com.velvario.westar.game.ui.view.communal.playerstats;

import android.view.View;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.core.service.model.AppendRequest;

/**
 * Sends a friend request to the player shown on the card, off the UI thread. Sent, the card's
 * add button goes for good and a tip says so; refused, the server's message shows.
 */
final class AddFriendTask implements Runnable {

    private final PlayerStatsView view;

    AddFriendTask(PlayerStatsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        ImContext.getInstance().getFriendManager().sendRequest(sync, view.employPerson.uid, "", "", "",
                new AppendRequest());
        if (sync.isSuccess()) {
            PlayerStatsView.markFriendAdded(view);
            WeStarActivity.instance.runOnUiThread(() -> view.addFriendButton.setVisibility(View.GONE));
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(),
                    GameContext.StringRes.getFriendRequestSentMessage());
        } else {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), sync.getMessage());
        }
    }
}
