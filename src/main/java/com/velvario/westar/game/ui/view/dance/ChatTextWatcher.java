/*
 * Trims the chat field after each edit so it keeps at most MAX_LENGTH characters.
 */
package com.velvario.westar.game.ui.view.dance;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a chat line within its longest length.
 */
final class ChatTextWatcher implements TextWatcher {

    /** The longest chat line, in characters. */
    static final int MAX_LENGTH = 60;

    private final LoversRoomView view;

    ChatTextWatcher(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cuts everything past MAX_LENGTH; a paste that makes 75 characters keeps the first 60.
        // The delete fires afterTextChanged again, and since the length is now 60 nothing more is
        // cut.
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
        }
    }
}
