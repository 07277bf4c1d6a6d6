package com.velvario.westar.game.model.data.play;

/**
 * The grade a song was danced with, by its wire value.
 */
public enum GainLevel {
    GainLevel_None(0),
    GainLevel_D(1),
    GainLevel_C(2),
    GainLevel_B(3),
    GainLevel_A(4),
    GainLevel_S(5);

    private final int value;

    GainLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The grade with this wire value; an unknown value gives GainLevel_None.
     */
    public static GainLevel fromValue(int value) {
        for (GainLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return GainLevel_None;
    }
}
