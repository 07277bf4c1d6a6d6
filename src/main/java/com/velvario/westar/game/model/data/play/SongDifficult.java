package com.velvario.westar.game.model.data.play;

/**
 * A song's difficulty, by its wire value.
 */
public enum SongDifficult {
    SongDifficult_Easy(0),
    SongDifficult_Normal(1),
    SongDifficult_Hard(2);

    private final int value;

    SongDifficult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The difficulty with this wire value, or null for an unknown value.
     */
    public static SongDifficult fromValue(int value) {
        for (SongDifficult difficult : values()) {
            if (difficult.value == value) {
                return difficult;
            }
        }
        return null;
    }
}
