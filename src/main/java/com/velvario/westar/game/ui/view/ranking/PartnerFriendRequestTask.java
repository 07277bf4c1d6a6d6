package com.velvario.westar.game.ui.view.ranking;

import android.view.View;

import com.velvario.westar.game.model.data.ranking.RankingEntry;

/**
 * Sends the friend request to the lover of a lovers row.
 */
final class PartnerFriendRequestTask extends FriendRequestTask {

    PartnerFriendRequestTask(TopMainView view, RankingEntry entry, View button) {
        super(view, entry, button);
    }

    @Override
    long target() {
        return entry.partnerId;
    }

    @Override
    void markAsked(int state) {
        entry.partnerFriendState = state;
    }
}
