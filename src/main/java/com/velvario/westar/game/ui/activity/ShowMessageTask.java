package com.velvario.westar.game.ui.activity;

import android.widget.Toast;

/**
 * Shows a message as a toast; runs on the UI thread.
 */
final class ShowMessageTask implements Runnable {

    private final UIBaseActivity activity;

    private final String msg;

    ShowMessageTask(UIBaseActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
