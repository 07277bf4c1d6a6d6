package com.velvario.westar.game.ui.view.ranking;

import android.content.DialogInterface;
import android.view.View;

import com.velvario.westar.game.model.data.ranking.RankingEntry;

/**
 * The confirm button of the add-friend question on a lover: the row's partner is asked.
 */
final class AddPartnerFriendClickListener implements DialogInterface.OnClickListener {

    private final TopMainView view;

    private final RankingEntry entry;

    private final View button;

    AddPartnerFriendClickListener(TopMainView view, RankingEntry entry, View button) {
        this.view = view;
        this.entry = entry;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.sendPartnerFriendRequest(entry, button);
    }
}
