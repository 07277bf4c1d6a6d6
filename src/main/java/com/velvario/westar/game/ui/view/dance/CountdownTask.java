package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.uc.R;

import java.util.TimerTask;

/**
 * A second of the song select's countdown: the seconds left show; at none left the choice ends
 * by itself: on the master's song page the song and stage go as Next sends them, on the items
 * page the dance gets ready.
 */
final class CountdownTask extends TimerTask {

    private final DanceSongSelectView view;

    CountdownTask(DanceSongSelectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final int seconds = view.countdown--;
        WeStarActivity.instance.runOnUiThread(() -> DanceSongSelectView.showCountdown(view, seconds));
        if (seconds <= 0) {
            view.cancelTimer();
            WeStarActivity.instance.runOnUiThread(view.viewFlipper.getDisplayedChild() == 0
                    ? () -> view.onClick(view.findViewById(R.id.nextImageButton)) : view::notifyServerDanceReady);
        }
    }
}
