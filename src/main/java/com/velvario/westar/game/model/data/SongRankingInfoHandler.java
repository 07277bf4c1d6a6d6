package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.song.SongRankingInfo;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills the info with the player's place and best score on the song (GetSongRankingInfo, the
 * reply SongRankingHandler reads too; the entries are not needed here).
 * <p>
 * Reply: b code; str message; if code == 0: s songId; i rank; i highScore; s n; n×(l playerId; b gender; txt name; s level; i charm; i score; i distance; b friend (1 = yes); str photo).
 */
final class SongRankingInfoHandler extends ReplyHandler<Object> {

    private final SongRankingInfo info;

    SongRankingInfoHandler(SyncObject sync, SongRankingInfo info) {
        super(sync);
        this.info = info;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        info.songId = reader.readShort();
        info.rank = reader.readInt();
        info.highScore = reader.readInt();
    }
}
