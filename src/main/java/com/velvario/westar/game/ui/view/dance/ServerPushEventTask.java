/*
 * Takes a pushed event and, only when it is a LoversEvent, stores it as the view's current invite
 * and refreshes the feels panel on the UI thread. Any other event is dropped.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.event.model.EventData;
import com.velvario.westar.game.ui.view.event.model.LoversEvent;

/**
 * A lovers event reached the room: it is the invitation the feels panel shows.
 */
final class ServerPushEventTask implements Runnable {

    private final LoversRoomView view;

    private final byte actionItemId;

    private final EventData event;

    ServerPushEventTask(LoversRoomView view, byte actionItemId, EventData event) {
        this.view = view;
        this.actionItemId = actionItemId;
        this.event = event;
    }

    @Override
    public void run() {
        if (event instanceof LoversEvent) {
            // Set before posting, so the UI task finds the invite when it runs.
            view.currentInvite = (LoversEvent) event;
            WeStarActivity.instance.runOnUiThread(new LoversEventUiTask(view));
        }
    }
}
