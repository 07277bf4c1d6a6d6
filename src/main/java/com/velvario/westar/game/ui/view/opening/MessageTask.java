package com.velvario.westar.game.ui.view.opening;

import android.widget.Toast;

/**
 * Shows a short message to the player, on the UI thread.
 */
final class MessageTask implements Runnable {

    private final OpeningView view;

    private final String message;

    MessageTask(OpeningView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
