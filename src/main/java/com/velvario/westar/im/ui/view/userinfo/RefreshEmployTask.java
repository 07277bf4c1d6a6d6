package com.velvario.westar.im.ui.view.userinfo;

import android.view.View;

/**
 * Shows the panel of a player who hires no one.
 */
final class RefreshEmployTask implements Runnable {

    private final UserInfoView view;

    RefreshEmployTask(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.employLayout.setVisibility(View.GONE);
        view.unemployLayout.setVisibility(View.VISIBLE);
    }
}
