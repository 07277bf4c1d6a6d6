package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.ui.view.communal.DialogManager;

/**
 * The exit could not reach the server; on the UI thread: the player is told and the room closes
 * all the same.
 */
final class RoomExitUiTask implements Runnable {

    private final LoversRoomView view;

    RoomExitUiTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getNetworkErrorMessage());
        new ExitRoomUiTask(view).run();
    }
}
