package com.velvario.westar.game.ui.view.stadium;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Buys the song select's current stage with diamonds: once the server has it, the stages are
 * loaded anew; otherwise the server's message shows.
 */
final class PaymentTask implements Runnable {

    private final SongSelectView view;

    PaymentTask(SongSelectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SyncObject sync = new SyncObject();
        GameDataManager.getInstance().buyScene(sync, view.getCurrentStageId());
        if (sync.isSuccess()) {
            view.loadStagesAsync();
        } else {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), sync.getMessage());
        }
    }
}
