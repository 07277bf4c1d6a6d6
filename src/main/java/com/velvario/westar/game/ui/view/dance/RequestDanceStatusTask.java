/*
 * Sends the player's new dance status. On failure the error shows and the room is left as it was.
 * On success, on the UI thread, it refreshes the action button and reports the change with false.
 * It then opens the dialog that belongs to the status: the dress dialog for Changing, and the
 * owner's song select for ChoiceSong when the player is master.
 */
package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Tells the server the player's new dance status; taken, the room shows it (changing dress
 * opens the dress dialog, the master choosing a song the master's song select).
 */
final class RequestDanceStatusTask implements Runnable {

    private final LoversRoomView view;

    private final DanceStatus status;

    RequestDanceStatusTask(LoversRoomView view, DanceStatus status) {
        this.view = view;
        this.status = status;
    }

    @Override
    public void run() {
        SyncObject<Integer> sync = new SyncObject<Integer>();
        GameDataManager.getInstance().changeDanceStatus(sync, status.getValue(), (short) 0, (short) 0, null);
        if (!sync.isSuccess()) {
            LoversRoomView.showWaiterError(sync);
            return;
        }
        // The dialogs are views, so they are built and shown inside this UI-thread runnable, not
        // on the calling thread.
        WeStarActivity.instance.runOnUiThread(() -> {
            view.refreshActionButton();
            view.onDanceStatusChanged(false, status);
            if (DanceStatus.Changing == status) {
                // Any open dress dialog is dismissed first, so a repeated Changing status does not
                // stack two dialogs. The new dialog is then kept in changeDressDialog so that it
                // can be dismissed later.
                view.dismissChangeDress();
                view.changeDressDialog = new ChangeDressView(WeStarActivity.instance.dialogView.rootView, view);
                view.changeDressDialog.show(false);
            }
            // Only the master gets a song select here, built with the TheOwner role. A roomie in
            // ChoiceSong gets no dialog from this task.
            if (DanceStatus.ChoiceSong == status && LoversManager.getInstance().isRoomMaster()) {
                view.songSelectDialog = new DanceSongSelectView(WeStarActivity.instance.dialogView.rootView, DanceRole.TheOwner, view);
                view.songSelectDialog.setTag("jwt_select");
                view.songSelectDialog.show(false);
            }
        });
    }
}
