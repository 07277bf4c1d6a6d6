package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills a ranking from the server: the player's place and best score, the city and the entries.
 * <p>
 * Reply: b code; str message; if code == 0: i rank; i highScore; str cityName; s n; n×(l playerId; b gender; txt name; s level; i charm; i score; i distance; b friend (1 = yes); str photo).
 */
class RankingDataHandler extends ReplyHandler<Object> {

    private final RankingResult result;

    RankingDataHandler(SyncObject sync, RankingResult result) {
        super(sync);
        this.result = result;
    }

    @Override
    final void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        result.rank = reader.readInt();
        result.highScore = reader.readInt();
        result.cityName = reader.readString();
        for (int n = reader.readShort(); n > 0; n--) {
            RankingEntry entry = readEntry(reader);
            readPartner(reader, entry);
            result.entries.add(entry);
        }
    }

    /**
     * Reads what a ranking adds to each entry after it; a plain ranking adds nothing.
     */
    void readPartner(SBMessage reader, RankingEntry entry) {
    }

    /**
     * Reads one ranking entry: l playerId; b gender; txt name; s level; i charm; i score; i distance; b friend (1 = yes); str photo.
     */
    static RankingEntry readEntry(SBMessage reader) {
        RankingEntry entry = new RankingEntry();
        entry.userId = reader.readLong();
        entry.gender = reader.readByte();
        entry.name = reader.readText();
        entry.level = reader.readShort();
        entry.charm = reader.readInt();
        entry.score = reader.readInt();
        entry.distance = reader.readInt();
        entry.friendState = reader.readByte();
        entry.setPhotoGuid(reader.readString());
        return entry;
    }
}
