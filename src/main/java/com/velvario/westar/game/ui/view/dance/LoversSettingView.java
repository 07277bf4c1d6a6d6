package com.velvario.westar.game.ui.view.dance;

import android.view.View;
import android.view.ViewGroup;

import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.RoomInfo;
import com.velvario.westar.game.ui.dialog.PlainDialog;

/**
 * The roomie's card in the room; while the roomie is not a friend yet it offers to ask for
 * friendship.
 */
public final class LoversSettingView extends PlainDialog {

    private final LoversRoomView room;

    public LoversSettingView(ViewGroup parent, LoversRoomView room) {
        super(parent, "舞伴", LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieName());
        this.room = room;
        action.setText("加为好友");
    }

    /** In add-friend mode the card offers the friend ask. */
    public void setAddFriendMode(boolean addFriend) {
        action.setVisibility(addFriend ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAction() {
        RoomInfo info = LoversManager.getInstance().getRoomState().getRoomInfo();
        LoversRoomView.startAddFriendRequest(room, (byte) 0, info.getRoomieId(), "");
        close(0);
    }
}
