package com.velvario.westar.game.model.data.lovers;

/**
 * What a lovers dance earned the couple, shown when the player is back in the room.
 */
public final class DanceAward {

    private final int feelsGain;

    public DanceAward(int feelsGain) {
        this.feelsGain = feelsGain;
    }

    public int getFeelsGain() {
        return feelsGain;
    }
}
