/*
 * Answers the player's song questions by scanning the song records linearly, and decides whether a
 * song is open by comparing the song table's "level" column with the player's level.
 * PersonFactory.getLevels builds it from the song book's list and the role's current level.
 */
package com.velvario.westar.game.model.data.person;

import com.velvario.westar.game.model.data.play.GainLevel;
import com.velvario.westar.game.model.data.play.SongDifficult;
import com.velvario.westar.game.model.data.score.SongRecord;
import com.velvario.westar.game.model.data.store.ConfigDatabase;

import java.util.HashMap;
import java.util.List;

/**
 * The player's grades and best scores on the songs, from the song book, and which songs the
 * player may dance (a song's "level" column, when it has one, is the level it needs).
 */
public final class PersonLevels {

    private final List<SongRecord> records;

    private final int level;

    /**
     * Keeps the song book's own list, so records added later still show here, while the level is
     * fixed when this is built.
     */
    PersonLevels(List<SongRecord> records, int level) {
        this.records = records;
        this.level = level;
    }

    public boolean isSongUnlocked(short songId) {
        HashMap<String, String> row = ConfigDatabase.getInstance().songTable.queryRow(new String[] {"id"},
                new String[] {String.valueOf(songId)});
        // A song missing from the table is locked, and one with no "level" value is open; e.g. a
        // level of "5" against player level 4 is locked.
        return row != null && (row.get("level") == null || Integer.parseInt(row.get("level")) <= level);
    }

    public GainLevel getEasyLevel(short songId) {
        return grade(songId, SongDifficult.SongDifficult_Easy);
    }

    public GainLevel getNormalLevel(short songId) {
        return grade(songId, SongDifficult.SongDifficult_Normal);
    }

    public GainLevel getHardLevel(short songId) {
        return grade(songId, SongDifficult.SongDifficult_Hard);
    }

    /** The best grade on the song at any difficulty. */
    public GainLevel getBestLevel(int songId) {
        GainLevel best = GainLevel.GainLevel_None;
        for (SongRecord record : records) {
            // A record wins only when its grade's ordinal is higher than the best so far, so
            // GainLevel_None comes back when nothing matches.
            if (record.getSongId() == songId && record.getGrade().ordinal() > best.ordinal()) {
                best = record.getGrade();
            }
        }
        return best;
    }

    public int getMaxScore(short songId) {
        // Starting at 0 means a song with no record gives 0.
        int max = 0;
        for (SongRecord record : records) {
            if (record.getSongId() == songId) {
                max = Math.max(max, record.getScore());
            }
        }
        return max;
    }

    private GainLevel grade(short songId, SongDifficult difficulty) {
        // The first record for the song and difficulty wins, and any later duplicate is ignored.
        for (SongRecord record : records) {
            if (record.getSongId() == songId && record.getDifficulty() == difficulty) {
                return record.getGrade();
            }
        }
        return GainLevel.GainLevel_None;
    }
}
