package com.velvario.westar.im.ui.view.userinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 reloads the hire panel, off the UI thread, once the page comes back while a hire
 * was shown.
 */
final class RefreshHandler extends Handler {

    private final UserInfoView view;

    RefreshHandler(UserInfoView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            UserInfoView.clearRefreshFlag(view);
            new Thread(() -> UserInfoView.loadEmployState(view), "Thread_EmployState").start();
        }
    }
}
