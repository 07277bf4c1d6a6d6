package com.velvario.westar.im.ui.view.userinfo;

import android.content.DialogInterface;

/**
 * A confirmed delete removes the cell's picture on the game server, off the UI thread; the strip
 * then reloads.
 */
final class OnDeletePictureConfirmListener implements DialogInterface.OnClickListener {

    private final UserInfoView view;

    private final int position;

    OnDeletePictureConfirmListener(UserInfoView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = view.picAdapter.getPictureUrl(position);
        new Thread(() -> {
            UserInfoView.removePicture(view, url);
            new LoadSharePicturesTask(view).run();
        }, "Thread_RemovePicture").start();
    }
}
