package com.velvario.westar.game.ui.view.opening;

/**
 * Runs on the UI thread when the Unity scene reports its avatars built: the player may go on
 * from the welcome, on the next touch.
 */
final class AvatarLoadedTask implements Runnable {

    private final OpeningView view;

    AvatarLoadedTask(OpeningView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.markBackPressed();
    }
}
