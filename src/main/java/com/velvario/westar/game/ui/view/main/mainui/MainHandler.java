package com.velvario.westar.game.ui.view.main.mainui;

import android.os.Handler;
import android.os.Looper;

/**
 * The panel's handler on the UI thread.
 */
final class MainHandler extends Handler {

    MainHandler(MainPanel panel) {
        super(Looper.getMainLooper());
    }
}
