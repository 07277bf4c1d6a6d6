/*
 * Loads the lovers ranking for one type. The shared loader runs the blocking fetch, drops the
 * answer if a later load has started, and otherwise hands it to the view or shows the error.
 */
package com.velvario.westar.game.ui.view.ranking;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The lovers by love, among all players (type 0) or the friends (1).
 */
final class LoveRankingLoader extends RankingLoader {

    private final int type;

    LoveRankingLoader(TopMainView view, int type) {
        super(view);
        this.type = type;
    }

    @Override
    void fetch(SyncObject sync, RankingResult result) {
        GameDataManager.fetchLoveRanking(sync, type, result);
    }
}
