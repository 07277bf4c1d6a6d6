package com.velvario.westar.game.ui.view.dance;

/**
 * A chat line goes into the room's chat; on the UI thread.
 */
final class ChatMessageUiTask implements Runnable {

    private final LoversRoomView view;

    private final String message;

    ChatMessageUiTask(LoversRoomView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void run() {
        LoversRoomView.appendChatMessage(view, message);
    }
}
