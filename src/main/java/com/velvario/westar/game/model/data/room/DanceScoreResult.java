package com.velvario.westar.game.model.data.room;

/**
 * The outcome of a lovers-room dance: the room's dance status after it, the partner's score and
 * the feels the couple gained.
 */
public class DanceScoreResult {

    public byte status;

    public int partnerScore;

    public int feels;
}
