package com.velvario.westar.game.model.data.person;

/**
 * Where a team member stands on the stage.
 */
public enum StagePosition {
    StagePosition_UnKnow(0),
    StagePosition_Left(1),
    StagePosition_Right(2);

    private final int value;

    StagePosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The position with this value; an unknown value gives StagePosition_UnKnow.
     */
    public static StagePosition fromValue(int value) {
        for (StagePosition position : values()) {
            if (position.value == value) {
                return position;
            }
        }
        return StagePosition_UnKnow;
    }
}
