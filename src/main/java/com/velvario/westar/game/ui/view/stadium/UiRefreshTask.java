package com.velvario.westar.game.ui.view.stadium;

/**
 * Shows the loaded stages on the song select; runs on the UI thread.
 */
final class UiRefreshTask implements Runnable {

    private final SongSelectView view;

    UiRefreshTask(SongSelectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SongSelectView.showStages(view);
    }
}
