package com.velvario.westar.game.ui.view.ranking;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads one ranking from the game server on its own thread: the ranking goes to the view, or
 * the player is told why it did not come. Loads the player started later win: the answer of an
 * earlier one that comes in last is not shown over the newer ranking.
 */
abstract class RankingLoader implements Runnable {

    private static final AtomicInteger started = new AtomicInteger();

    private final TopMainView view;

    private final int order = started.incrementAndGet();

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
        if (order != started.get()) {
            return;
        }
        if (sync.isSuccess()) {
            view.onModelUpdated(result);
        } else {
            String message = sync.getMessage();
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(),
                    message == null || message.isEmpty() ? GameContext.StringRes.getNetworkErrorMessage() : message);
        }
    }
}
