package com.velvario.westar.game.ui.view.ranking;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Loads one ranking from the game server on its own thread: the ranking goes to the view, or
 * the player is told why it did not come.
 */
abstract class RankingLoader implements Runnable {

    private final TopMainView view;

    RankingLoader(TopMainView view) {
        this.view = view;
    }

    /** Asks for the ranking; blocks until sync has the answer. */
    abstract void fetch(SyncObject sync, RankingResult result);

    @Override
    public final void run() {
        SyncObject sync = new SyncObject();
        RankingResult result = new RankingResult();
        fetch(sync, result);
        if (sync.isSuccess()) {
            view.onModelUpdated(result);
        } else {
            String message = sync.getMessage();
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(),
                    message == null || message.isEmpty() ? GameContext.StringRes.getNetworkErrorMessage() : message);
        }
    }
}
