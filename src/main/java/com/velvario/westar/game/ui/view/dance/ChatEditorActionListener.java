/*
 * Sends the chat field's text when the keyboard's editor action fires. An empty line is not sent.
 */
package com.velvario.westar.game.ui.view.dance;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's send action sends the chat line typed.
 */
final class ChatEditorActionListener implements TextView.OnEditorActionListener {

    private final LoversRoomView view;

    ChatEditorActionListener(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String line = v.getText().toString();
        if (line.length() > 0) {
            view.sendChatMessage(line);
        }
        // Returns true for every action, even when nothing was sent, so the event always counts as
        // handled.
        return true;
    }
}
