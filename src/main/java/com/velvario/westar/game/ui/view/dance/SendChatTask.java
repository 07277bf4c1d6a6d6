/*
 * Sends one chat line to the roomie. Only when the send reports success does it add the line to
 * the room's chat and clear the input, both on the UI thread.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.ImContext;

/**
 * Sends the player's chat line to the roomie as a letter; sent, it shows in the chat and the
 * input is cleared.
 */
final class SendChatTask implements Runnable {

    private final LoversRoomView view;

    private final String message;

    SendChatTask(LoversRoomView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        long roomieId = LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId();
        ImContext.getInstance().getMessageCenter().send(sync, roomieId, message);
        // The result is checked as soon as send returns, so this task runs off the UI thread. On
        // failure the error is shown and the typed text stays in the input.
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        String name = GameDataManager.getInstance().getPlayerState().getPerson().name;
        WeStarActivity.instance.runOnUiThread(() -> {
            // The player's own lines use this colour, while room notices use grey.
            LoversRoomView.appendChatMessage(view, "<font color=\"#c2185b\">" + name + " : " + message + "</font>");
            view.chatEditText.setText("");
        });
    }
}
