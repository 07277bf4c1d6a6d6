package com.velvario.westar.game.model.data.person;

/**
 * Where a payment trade stands, by its wire value.
 */
public enum TradeState {
    TradeState_Waiting(0),
    TradeState_Finished(1),
    TradeState_Failed(2);

    private final int value;

    TradeState(int value) {
        this.value = value;
    }

    /**
     * The state with this wire value; an unknown value counts as failed.
     */
    public static TradeState fromValue(int value) {
        for (TradeState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return TradeState_Failed;
    }
}
