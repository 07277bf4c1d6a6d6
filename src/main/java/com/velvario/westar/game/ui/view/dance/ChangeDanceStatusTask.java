package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.dance.DanceController;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Tells the server the player's dance status from the song select (the song and stage chosen go
 * with ChoiceSongOver); back to Normal, the song select closes; the song chosen, the master picks
 * the items on the items page, with its countdown.
 */
final class ChangeDanceStatusTask implements Runnable {

    private final DanceSongSelectView view;

    private final DanceStatus status;

    ChangeDanceStatusTask(DanceSongSelectView view, DanceStatus status) {
        this.view = view;
        this.status = status;
    }

    @Override
    public void run() {
        DanceController dance = DanceController.getInstance();
        SyncObject<Integer> sync = new SyncObject<Integer>();
        GameDataManager.getInstance().changeDanceStatus(sync, status.getValue(), dance.getSongId(), dance.getStageId(), null);
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        if (DanceStatus.Normal == status) {
            WeStarActivity.instance.runOnUiThread(((LoversRoomView) view.listener)::dismissSongSelect);
        } else if (DanceStatus.ChoiceSongOver == status) {
            WeStarActivity.instance.runOnUiThread(() -> {
                view.status = DanceStatus.Normal;
                view.showSongPage();
                view.updateSelectedItems();
                view.startCountdown();
            });
        }
    }
}
