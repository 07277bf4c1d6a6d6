/*
 * Handles the roomie's answer to the player's friend ask. Any result but 0 shows the given error
 * text as a tip and stops there. A result of 0 sets the room's friend flag, adds the roomie as a
 * contact, posts a refresh of the feels panel to the UI thread, and tips that the roomie is now a
 * friend.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;

/**
 * The roomie answered the player's friend ask (0: yes): friends, the roomie becomes a contact
 * and the feels panel shows; otherwise the answer's text shows.
 */
final class AddFriendPushTask implements Runnable {

    private final LoversRoomView view;

    private final byte resultEnum;

    private final String pid;

    private final String errorText;

    AddFriendPushTask(LoversRoomView view, byte resultEnum, String pid, String errorText) {
        this.view = view;
        this.resultEnum = resultEnum;
        this.pid = pid;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        // Every nonzero result counts as not accepted, so nothing in the room's state changes.
        if (resultEnum != 0) {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), errorText);
            return;
        }
        // The flag is set before the refresh is posted, so it is already in place when
        // refreshAddFriendState runs.
        LoversManager.getInstance().getRoomState().getRoomInfo().setFriendFlag((byte) 1);
        LoversRoomView.addRoomieContact();
        WeStarActivity.instance.runOnUiThread(view::refreshAddFriendState);
        DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(),
                LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieName() + "和你成为了好友");
    }
}
