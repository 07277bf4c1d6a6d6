package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.model.data.score.GameResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Takes the server's verdict on a committed dance: the rewards go into the game result and to
 * the player, the best score into the player's ranking entry, and the place and new-record flag
 * into the commit result. A solo dance (one player) also hands the score to the channel SDK's
 * ranking through the score timer.
 * <p>
 * Reply: b code; str message; if code == 0: i rewardCoin; i rewardExp; i bestScore; i rank;
 * b newRecord (1 = yes); i sdkRankId; f sdkScore; s n; n×(b group, b type, s id, i value) base
 * items; s m; m×(b group, b type, s id, i value) upgrade items.
 */
final class CommitDanceDataHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final GameResult gameResult;

    private final RankingEntry entry;

    private final DanceCommitResult result;

    private final int playerCount;

    CommitDanceDataHandler(GameDataManager manager, SyncObject sync, GameResult gameResult,
            RankingEntry entry, DanceCommitResult result, int playerCount) {
        super(sync);
        this.manager = manager;
        this.gameResult = gameResult;
        this.entry = entry;
        this.result = result;
        this.playerCount = playerCount;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        gameResult.rewardCoin = reader.readInt();
        gameResult.rewardExp = reader.readInt();
        int bestScore = reader.readInt();
        if (entry != null) {
            entry.score = bestScore;
        }
        result.rank = reader.readInt();
        result.newRecord = reader.readByte() == 1;
        int sdkRankId = reader.readInt();
        float sdkScore = reader.readFloat();
        applyRewards(manager, reader);
        if (playerCount == 1) {
            manager.startScoreTimer(sdkRankId, sdkScore);
        }
    }
}
