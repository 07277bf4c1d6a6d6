package com.velvario.westar.game.model.data.person;

/**
 * A player's hire state as the game server reports it for the signed-in player: not hired, or
 * hired by the signed-in player.
 */
public enum EmployState {
    EmployState_UnEmploy(0),
    EmployState_SelfEmployUsed(1);

    private final int value;

    EmployState(int value) {
        this.value = value;
    }

    /**
     * The state of the server's value; an unknown value is not hired.
     */
    public static EmployState fromValue(int value) {
        for (EmployState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return EmployState_UnEmploy;
    }
}
