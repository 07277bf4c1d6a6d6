/*
 * Immutable record of the player's best play on one song, filled once by the constructor and read
 * back through getters; StageResult keeps these keyed by song id.
 */
package com.velvario.westar.game.model.data.score;

import com.velvario.westar.game.model.data.play.GainLevel;
import com.velvario.westar.game.model.data.play.SongDifficult;

/**
 * The player's best result on one song: difficulty, score and grade.
 */
public class SongRecord {

    private final short songId;

    /**
     * Null if the record was built from SongDifficult.fromValue with an unknown value, whereas an
     * unknown grade from GainLevel.fromValue becomes GainLevel_None.
     */
    private final SongDifficult difficulty;

    private final int score;

    private final GainLevel grade;

    public SongRecord(short songId, SongDifficult difficulty, int score, GainLevel grade) {
        this.songId = songId;
        this.difficulty = difficulty;
        this.score = score;
        this.grade = grade;
    }

    public short getSongId() {
        return songId;
    }

    public SongDifficult getDifficulty() {
        return difficulty;
    }

    public int getScore() {
        return score;
    }

    public GainLevel getGrade() {
        return grade;
    }
}
