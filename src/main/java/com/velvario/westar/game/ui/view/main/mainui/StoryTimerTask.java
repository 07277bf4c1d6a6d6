package com.velvario.westar.game.ui.view.main.mainui;

import com.velvario.westar.game.model.logic.event.EventManager;
import com.velvario.westar.game.ui.view.event.data.CallInInfo;

import java.util.TimerTask;

/**
 * The main screen's one-second tick: a call-in that reached the player meanwhile is shown.
 */
final class StoryTimerTask extends TimerTask {

    private final MainPanel panel;

    StoryTimerTask(MainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        CallInInfo info = EventManager.getInstance().pollCallIn();
        if (info != null) {
            panel.postCallIn(info);
        }
    }
}
