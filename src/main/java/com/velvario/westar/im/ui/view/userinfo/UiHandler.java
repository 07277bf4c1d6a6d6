package com.velvario.westar.im.ui.view.userinfo;

import android.os.Handler;
import android.os.Looper;

/**
 * The profile page's handler on the UI thread.
 */
final class UiHandler extends Handler {

    UiHandler(UserInfoView view) {
        super(Looper.getMainLooper());
    }
}
