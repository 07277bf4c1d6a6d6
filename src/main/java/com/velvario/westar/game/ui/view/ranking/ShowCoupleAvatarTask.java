/*
 * Keeps the two user ids of a lovers row and, when the task runs, passes them in the same
 * left-then-right order to the view's couple avatar setup.
 */
package com.velvario.westar.game.ui.view.ranking;

import java.util.TimerTask;

/**
 * Shows the avatars of the couple of a lovers row.
 */
final class ShowCoupleAvatarTask extends TimerTask {

    private final TopMainView view;

    private final long leftId;

    private final long rightId;

    ShowCoupleAvatarTask(TopMainView view, long leftId, long rightId) {
        this.view = view;
        this.leftId = leftId;
        this.rightId = rightId;
    }

    @Override
    public void run() {
        view.initCoupleAvatar(leftId, rightId);
    }
}
