package com.velvario.westar.game.ui.view.communal.playerstats;

import android.content.DialogInterface;

/**
 * The rewards could not be read: OK on the message leaves the player card.
 */
final class RewardErrorListener implements DialogInterface.OnClickListener {

    private final PlayerStatsView view;

    RewardErrorListener(PlayerStatsView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.exit();
    }
}
