/*
 * Sends a matching request with the package and effect lists and the dance type. On failure only
 * the error shows. On success, on the UI thread, it moves a room still in the Null match state to
 * WaitingForMatching, refreshes the views for that state and starts the matching countdown.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.MatchState;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Starts a search (danceType 0: random, 1: by the condition); started, the matching page shows
 * and counts the seconds, unless the roomie was found already.
 */
final class RequestStartMatchingTask implements Runnable {

    private final LoversRoomView view;

    private final short packageCount;

    private final short[] packages;

    private final short effectCount;

    private final short[] effects;

    private final byte danceType;

    RequestStartMatchingTask(LoversRoomView view, short packageCount, short[] packages, short effectCount, short[] effects, byte danceType) {
        this.view = view;
        this.packageCount = packageCount;
        this.packages = packages;
        this.effectCount = effectCount;
        this.effects = effects;
        this.danceType = danceType;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        // The counts are passed separately from the arrays, and nothing here checks that they
        // match the array lengths.
        GameDataManager.getInstance().startMatching(sync, packageCount, packages, effectCount, effects, danceType);
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        WeStarActivity.instance.runOnUiThread(() -> {
            // Any state other than Null leaves the views and the countdown alone. One example is
            // Normal, which is set once a roomie is in. This way a match that finished before this
            // runnable ran does not bring back the waiting page or start a countdown that could
            // later cancel the search.
            if (MatchState.Null == LoversManager.getInstance().getRoomState().getMatchState()) {
                LoversManager.getInstance().getRoomState().setMatchState(MatchState.WaitingForMatching);
                view.refreshViewsByState();
                // The countdown starts after the state is set and the views are refreshed, so it
                // runs with the matching page already showing.
                view.startMatchingCountdown();
            }
        });
    }
}
