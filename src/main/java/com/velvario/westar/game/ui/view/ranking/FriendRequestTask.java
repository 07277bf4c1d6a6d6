package com.velvario.westar.game.ui.view.ranking;

import android.view.View;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.ImContext;

/**
 * Sends the friend request to a row's player (or, for the partner, to the lover) and tells the
 * player the outcome; once sent, the entry counts as a friend (friend state 1) when the player
 * accepted at once, else as asked (2), and its add button goes.
 */
class FriendRequestTask implements Runnable {

    private final TopMainView view;

    final RankingEntry entry;

    private final View button;

    FriendRequestTask(TopMainView view, RankingEntry entry, View button) {
        this.view = view;
        this.entry = entry;
        this.button = button;
    }

    /** The player asked. */
    long target() {
        return entry.userId;
    }

    /** Notes on the entry the player's answer: 1 friend, 2 asked. */
    void markAsked(int state) {
        entry.friendState = state;
    }

    @Override
    public final void run() {
        SyncObject sync = new SyncObject();
        TopMainView.sendImRequest(sync, target());
        if (sync.isSuccess()) {
            markAsked(ImContext.getInstance().getFriendList().isFriend(target()) ? 1 : 2);
            WeStarActivity.instance.runOnUiThread(() -> button.setVisibility(View.INVISIBLE));
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(),
                    GameContext.StringRes.getFriendRequestSentMessage());
        } else {
            String message = sync.getMessage();
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(),
                    message == null || message.isEmpty() ? GameContext.StringRes.getNetworkErrorMessage() : message);
        }
    }
}
