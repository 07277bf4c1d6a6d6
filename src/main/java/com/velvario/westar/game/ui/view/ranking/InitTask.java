package com.velvario.westar.game.ui.view.ranking;

import java.util.TimerTask;

/**
 * The rest of the ranking screen's start, off the UI thread once the view has loaded its data and
 * bound its views: the player's own avatar goes up beside the lists.
 */
final class InitTask extends TimerTask {

    private final TopMainView view;

    InitTask(TopMainView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.logAvatarInit();
        if (view.selfModel != null) {
            view.initSelfAvatar(view.selfModel.uid);
        }
    }
}
