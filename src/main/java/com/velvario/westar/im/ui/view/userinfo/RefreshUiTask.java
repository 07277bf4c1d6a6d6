/*
 * Posted as a Runnable, it makes the picture adapter rebind its cells and the root view redraw.
 */
package com.velvario.westar.im.ui.view.userinfo;

/**
 * Redraws the page and its shared-picture strip.
 */
final class RefreshUiTask implements Runnable {

    private final UserInfoView view;

    RefreshUiTask(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.picAdapter.notifyDataSetChanged();
        view.rootView.invalidate();
    }
}
