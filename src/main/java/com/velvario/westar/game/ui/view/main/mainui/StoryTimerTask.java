package com.velvario.westar.game.ui.view.main.mainui;

import com.velvario.westar.game.model.logic.event.EventManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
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
        if (panel.controlLayout.getContext() != WeStarActivity.instance) {
            // the activity this panel was built in was replaced: its ticks end with it
            panel.cancelStoryTimer();
            return;
        }
        CallInInfo info = EventManager.getInstance().pollCallIn();
        if (info != null) {
            panel.postCallIn(info);
        }
    }
}
