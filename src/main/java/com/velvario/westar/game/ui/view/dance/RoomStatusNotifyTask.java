package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The server tells what happened in the room: it goes into the chat, and a heartbeat brings the
 * room's state.
 */
final class RoomStatusNotifyTask implements Runnable {

    private final LoversRoomView view;

    private final String status;

    RoomStatusNotifyTask(LoversRoomView view, String status) {
        this.view = view;
        this.status = status;
    }

    @Override
    public void run() {
        WeStarActivity.instance.runOnUiThread(() -> LoversRoomView.appendChatMessage(view, "<font color=\"#9e9e9e\">" + status + "</font>"));
        LoversRoomView.sendHeart(view);
    }
}
