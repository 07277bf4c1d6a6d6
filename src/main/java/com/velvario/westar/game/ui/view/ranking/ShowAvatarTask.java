package com.velvario.westar.game.ui.view.ranking;

import java.util.TimerTask;

/**
 * Shows the avatar of the player of a score or charm row.
 */
final class ShowAvatarTask extends TimerTask {

    private final TopMainView view;

    private final long playerId;

    ShowAvatarTask(TopMainView view, long playerId) {
        this.view = view;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        view.initSelfAvatar(playerId);
    }
}
