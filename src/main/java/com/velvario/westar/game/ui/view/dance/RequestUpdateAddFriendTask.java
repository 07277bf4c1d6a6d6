/*
 * Answers yes to the roomie's friend ask by running RequestAddFriendTask inline with type 1, the
 * current roomie's id and an empty text. No ask is used up, and the panel refreshes only on
 * success.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.lovers.LoversManager;

/**
 * Answers yes to the roomie's friend ask.
 */
final class RequestUpdateAddFriendTask implements Runnable {

    private final LoversRoomView view;

    RequestUpdateAddFriendTask(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The roomie id is read when the task runs, not when it is constructed.
        new RequestAddFriendTask(view, (byte) 1, LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), "").run();
    }
}
