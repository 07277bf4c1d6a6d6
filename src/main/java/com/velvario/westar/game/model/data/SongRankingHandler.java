package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.ranking.SongRankingList;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills the list with a song's ranking (GetSongRankingInfo, the reply SongRankingInfoHandler
 * reads too).
 * <p>
 * Reply: b code; str message; if code == 0: s songId; i rank; i highScore; s n; n×(l playerId; b gender; txt name; s level; i charm; i score; i distance; b friend (1 = yes); str photo).
 */
final class SongRankingHandler extends ReplyHandler<Object> {

    private final SongRankingList list;

    SongRankingHandler(SyncObject sync, SongRankingList list) {
        super(sync);
        this.list = list;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        reader.readShort();
        reader.readInt();
        reader.readInt();
        for (int n = reader.readShort(); n > 0; n--) {
            list.add(RankingDataHandler.readEntry(reader));
        }
    }
}
