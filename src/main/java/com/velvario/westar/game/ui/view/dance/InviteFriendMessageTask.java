package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * A friend invites the player, who is in a room: the player is asked whether to go.
 */
final class InviteFriendMessageTask implements Runnable {

    private final LoversRoomView view;

    private final int resultEnum;

    private final String errorText;

    InviteFriendMessageTask(LoversRoomView view, int resultEnum, String errorText) {
        this.view = view;
        this.resultEnum = resultEnum;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        WeStarActivity.instance.runOnUiThread(() -> LoversRoomView.showInviteConfirm(view, errorText, (short) resultEnum));
    }
}
