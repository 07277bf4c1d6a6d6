/*
 * Ranking loader with no settings of its own; its fetch step passes the sync object and the result
 * straight to the game data manager's static fetch of the lovers' week-song ranking.
 */
package com.velvario.westar.game.ui.view.ranking;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The lovers' ranking on the song of the week.
 */
final class FriendLoveRankingLoader extends RankingLoader {

    FriendLoveRankingLoader(TopMainView view) {
        super(view);
    }

    @Override
    void fetch(SyncObject sync, RankingResult result) {
        GameDataManager.fetchLoveWeekSongRanking(sync, result);
    }
}
