package com.velvario.westar.game.ui.view.stadium;

import com.velvario.westar.game.model.data.module.dance.DanceData;

import java.util.TimerTask;

/**
 * Loads the song select's stages off the UI thread, then has the view show them.
 */
final class StadiumLoadTask extends TimerTask {

    private final SongSelectView view;

    StadiumLoadTask(SongSelectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SongSelectView.loadStages(view);
        // until the tutorial is finished the stadium shows it: the first song, at Easy only
        view.tutorialShown = !DanceData.isEnabled();
        SongSelectView.postUiRefresh(view);
    }
}
