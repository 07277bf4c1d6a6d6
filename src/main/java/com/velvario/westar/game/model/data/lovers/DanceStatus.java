package com.velvario.westar.game.model.data.lovers;

/**
 * A player's dance status in the lovers room, by its wire value (the ordinal): the master
 * chooses the song (ChoiceSong, then ChoiceSongOver with the song and stage), both get ready and
 * dance.
 */
public enum DanceStatus {
    Normal,
    Ready,
    ChoiceSong,
    ChoiceSongOver,
    Changing,
    Changed,
    danceReady,
    dancing;

    public byte getValue() {
        return (byte) ordinal();
    }

    /** The status of this wire value; an unknown value is Normal. */
    public static DanceStatus fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : Normal;
    }
}
