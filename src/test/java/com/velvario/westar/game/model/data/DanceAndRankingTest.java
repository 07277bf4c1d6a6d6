package com.velvario.westar.game.model.data;

import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.play.SongDifficult;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.game.model.data.ranking.SongRankingList;
import com.velvario.westar.game.model.data.room.DanceScoreResult;
import com.velvario.westar.game.model.data.score.GameResult;
import com.velvario.westar.game.model.data.song.SongRankingInfo;
import com.velvario.westar.game.ui.view.dance.DanceMode;
import com.velvario.westar.im.base.sync.SyncObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 3 and 5: dance results committed to the game server, and the rankings it computes
 * (charm: 大卫 880, 阿杰 520, 小星 340, 小雨 150; love: 700, 410, 300, 90; song 1: 15000,
 * 9900, 8500, 6000).
 */
public class DanceAndRankingTest extends GameServerCase {

    /**
     * Keeps the entries' order, so an equals check on the result also checks the ranking order.
     */
    private static List<String> names(List<RankingEntry> entries) {
        List<String> names = new ArrayList<String>();
        for (RankingEntry entry : entries) {
            names.add(entry.name);
        }
        return names;
    }

    @Test
    public void commitGameScoreSetsTheRewardsFromTheReply() throws Exception {
        GameResult game = new GameResult(2, 13000, 30, 150, 100, 8);
        game.mode = DanceMode.Normal;
        game.danceType = SongDifficult.SongDifficult_Normal;
        // Filled by the commit; its score ends as the best score, not the latest.
        RankingEntry entry = new RankingEntry();
        DanceCommitResult[] result = new DanceCommitResult[1];
        SyncObject sync = call(s -> result[0] = manager.commitGameScore(s, game, entry, new LinkedList<Integer>(Arrays.asList(10002, 0))));
        assertTrue(sync.isSuccess());
        assertEquals(145, game.rewardCoin); // 13000 / 100 + 150 / 10
        assertEquals(290, game.rewardExp); // 13000 / 50 + 30
        assertEquals(13000, entry.score);
        assertEquals(2, result[0].rank);
        // Rank 2: 13000 falls between 15000 and 9900 in the song 1 list, and it beats the player's
        // earlier best of 8500, so it is a new record.
        assertTrue(result[0].newRecord);
        assertEquals(5145, manager.getPlayerState().getCoin());
        assertEquals(1290, manager.getPlayerState().getPerson().getExpValue());
        // 348 is 8 above the starting 340 charm; coins and experience are 5000 and 1000 plus the
        // rewards above.
        assertEquals(348, manager.getPlayerState().getPerson().getCharm());

        // a lower score after the record keeps the record as the best
        GameResult lower = new GameResult(2, 12500, 30, 150, 100, 8);
        lower.mode = DanceMode.Normal;
        lower.danceType = SongDifficult.SongDifficult_Normal;
        // With an empty id list, the lower 12500 must leave entry.score at 13000.
        call(s -> result[0] = manager.commitGameScore(s, lower, entry, new LinkedList<Integer>()));
        assertEquals(13000, entry.score);
        assertFalse(result[0].newRecord);
    }

    @Test
    public void submitDanceScoresInTheLoversRoom() throws Exception {
        // 10002 is invited first so the score submission runs in a room with that player.
        call(s -> manager.inviteFriendToRoom(s, 10002, (short) 0, new short[0], (short) 0, new short[0]));
        SyncObject<DanceScoreResult> sync = call(s -> manager.submitDanceScores(s, (byte) 4, 1, (short) 0,
                new short[] {1, 2}, (byte) 0, 1, (byte) 1, 10000, 80, 2, 40, 0, 0));
        assertTrue(sync.isSuccess());
        assertEquals(4, sync.data.status);
        assertEquals(9900, sync.data.partnerScore);
        assertEquals(2, sync.data.feels);
        // The submission adds 80 coins to the starting 5000.
        assertEquals(5080, manager.getPlayerState().getCoin());
        assertEquals(7, manager.getPlayerState().gem);
    }

    @Test
    public void rankingsListThePlayersInOrder() throws Exception {
        RankingResult all = new RankingResult();
        call(s -> GameDataManager.fetchRankingDatas(s, 1, 0, all));
        assertEquals(Arrays.asList("大卫", "阿杰", "小星", "小雨"), names(all.entries));
        // Rank 3 and high score 8500 are the player's own: third of four on charm, and the
        // player's song 1 best.
        assertEquals(3, all.rank);
        assertEquals(8500, all.highScore);
        assertEquals("杭州", all.cityName);

        RankingResult love = new RankingResult();
        call(s -> GameDataManager.fetchLoveRanking(s, 1, love));
        // Only three names come back, led by 阿杰 at 410, so this ranking does not list all four
        // players.
        assertEquals(Arrays.asList("阿杰", "小星", "小雨"), names(love.entries));
        assertEquals(410, love.entries.get(0).score);

        RankingResult girls = new RankingResult();
        call(s -> GameDataManager.fetchCharmRanking(s, PersonSex.PersonSex_Girl, 0, girls));
        assertEquals(Arrays.asList("小星", "小雨"), names(girls.entries));
        // Among girls only 小星 and 小雨 remain, and the player is first of the two.
        assertEquals(1, girls.rank);

        RankingResult week = new RankingResult();
        call(s -> GameDataManager.fetchLoveWeekSongRanking(s, week));
        assertEquals(8800, week.highScore);

        SongRankingList song = new SongRankingList();
        // SongRankingList is itself a list of entries, ordered by song 1 scores from 15000 down to
        // 6000.
        call(s -> GameDataManager.fetchSongRanking(s, 1, song));
        assertEquals(Arrays.asList("大卫", "阿杰", "小星", "小雨"), names(song));

        // Built for song 2; the call fills its rank and high score in place.
        SongRankingInfo info = new SongRankingInfo((short) 2);
        call(s -> GameDataManager.fetchSongRankingInfo(s, info));
        assertEquals(1, info.rank);
        assertEquals(12000, info.highScore);
    }
}
