package com.velvario.westar.game.model.data;

import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills the charm ranking, read as RankingDataHandler reads a ranking.
 * <p>
 * Reply: as RankingDataHandler: b code; str message; if code == 0: i rank; i highScore;
 * str cityName; s n; n×(l playerId; b gender; txt name; s level; i charm; i score; i distance; b friend (1 = yes); str photo).
 */
final class CharmRankingHandler extends RankingDataHandler {

    CharmRankingHandler(SyncObject sync, RankingResult result) {
        super(sync, result);
    }
}
