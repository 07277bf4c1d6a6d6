package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;

/**
 * The invited friend came; on the UI thread the friend search goes and the room opens.
 */
final class InviteFriendUiTask implements Runnable {

    private final LoversRoomView view;

    InviteFriendUiTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.friendSearchDialog != null) {
            view.friendSearchDialog.close(0);
            view.friendSearchDialog = null;
        }
        LoversManager.getInstance().getRoomState().setMatchState(MatchState.Normal);
        view.refreshViewsByState();
    }
}
