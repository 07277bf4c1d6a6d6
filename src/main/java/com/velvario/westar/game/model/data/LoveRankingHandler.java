package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills the love ranking, read as RankingDataHandler reads a ranking.
 * <p>
 * Reply: as RankingDataHandler: b code; str message; if code == 0: i rank; i highScore;
 * str cityName; s n; n×(l playerId; b gender; txt name; s level; i charm; i score; i distance; b friend (1 = yes); str photo;
 * l partnerId (0 = none); txt partnerName; b partnerFriend (1 = yes)).
 */
final class LoveRankingHandler extends RankingDataHandler {

    LoveRankingHandler(SyncObject sync, RankingResult result) {
        super(sync, result);
    }

    @Override
    void readPartner(SBMessage reader, RankingEntry entry) {
        entry.partnerId = reader.readLong();
        entry.partnerName = reader.readText();
        entry.partnerFriendState = reader.readByte();
    }
}
