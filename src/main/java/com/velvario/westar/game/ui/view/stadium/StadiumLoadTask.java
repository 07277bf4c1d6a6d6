package com.velvario.westar.game.ui.view.stadium;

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
        SongSelectView.postUiRefresh(view);
    }
}
