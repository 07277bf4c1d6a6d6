package com.velvario.westar.game.ui.view.opening;

import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * The submit at the end of character creation, on its timer thread: the screen gives way to the
 * loading overlay, the head (the picked photo, or the default head of the chosen sex) is
 * uploaded, the whole profile goes to the server, and once the server took it the player's role
 * is built from the default role. A refused profile brings the screen back.
 */
final class UpdateTimerTask extends TimerTask {

    private final OpeningView view;

    UpdateTimerTask(OpeningView view) {
        this.view = view;
    }

    @Override
    public void run() {
        WeStarActivity.instance.runOnUiThread(view::showLoading);
        view.submitHeadPhoto();
        SyncObject<Object> sync = new SyncObject<Object>();
        ArrayList<Byte> result = new ArrayList<Byte>();
        view.sendUserInfo(sync, result, true);
        if (sync.isSuccess()) {
            view.buildPlayerAvatar();
        } else {
            WeStarActivity.instance.runOnUiThread(view::hideLoading);
        }
    }
}
