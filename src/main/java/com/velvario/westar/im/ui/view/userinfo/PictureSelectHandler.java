package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.ui.view.tackpicture.PictureSelectCallback;
import com.velvario.westar.im.ui.activity.UIIMActivity;

import java.io.File;

/**
 * A picked shared picture is uploaded to the picture server and added to the player's pictures
 * on the game server, off the UI thread; the strip then reloads. A failed upload shows the
 * failure message.
 */
final class PictureSelectHandler implements PictureSelectCallback {

    private final UserInfoView view;

    PictureSelectHandler(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void onPictureSelected(File file) {
        new Thread(() -> {
            if (UserInfoView.uploadSharePicture(view, file)) {
                UserInfoView.addPicture(view, view.picUrl);
                new LoadSharePicturesTask(view).run();
            } else {
                UIIMActivity.activity.showToast(GameContext.StringRes.getOperationFailedText());
            }
        }, "Thread_SharePicture").start();
    }
}
