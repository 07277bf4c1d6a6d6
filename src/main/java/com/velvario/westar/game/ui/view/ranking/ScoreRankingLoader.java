package com.velvario.westar.game.ui.view.ranking;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;

/**
 * The best scores on a song (a row of the songs table) among all players (ranking type 0), the
 * player's friends (1) or the players nearby (2).
 */
final class ScoreRankingLoader extends RankingLoader {

    private final HashMap<String, String> song;

    private final int rankingType;

    ScoreRankingLoader(TopMainView view, HashMap<String, String> song, int rankingType) {
        super(view);
        this.song = song;
        this.rankingType = rankingType;
    }

    @Override
    void fetch(SyncObject sync, RankingResult result) {
        GameDataManager.fetchRankingDatas(sync, Integer.parseInt(song.get("id")), rankingType, result);
    }
}
