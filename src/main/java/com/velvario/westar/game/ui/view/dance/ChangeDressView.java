/*
 * A plain dialog that shows the player's current avatars and offers a Save action. Saving runs on
 * a background thread named SaveDress. It stores the player's avatar, and sends a Changed dance
 * status only while the room's match state is Normal. It then closes the dialog through the room,
 * on the UI thread.
 */
package com.velvario.westar.game.ui.view.dance;

import android.view.View;
import android.view.ViewGroup;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.PlainDialog;

/**
 * Changing dress in the room: the clothes the player wears, kept on the server; in a room the
 * roomie then learns the player has changed.
 */
public final class ChangeDressView extends PlainDialog {

    private final LoversRoomView room;

    public ChangeDressView(ViewGroup parent, LoversRoomView room) {
        super(parent, "换装", "身上的服饰：" + GameDataManager.getInstance().getPlayerState().getPerson().getAvatars());
        this.room = room;
        action.setText("保存");
        action.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAction() {
        new Thread(() -> {
            LoversRoomView.saveSelfAvatar();
            // In any other match state no status is sent, though the dress is still saved and the
            // dialog still closes.
            if (MatchState.Normal == LoversManager.getInstance().getRoomState().getMatchState()) {
                new RequestDanceStatusTask(room, DanceStatus.Changed).run();
            }
            WeStarActivity.instance.runOnUiThread(room::dismissChangeDress);
        }, "SaveDress").start();
    }
}
