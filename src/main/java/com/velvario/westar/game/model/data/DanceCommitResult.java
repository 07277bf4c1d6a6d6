package com.velvario.westar.game.model.data;

/**
 * What the server made of a committed dance: the player's place on the song's ranking and
 * whether the score is a new best.
 */
public class DanceCommitResult {

    public int rank;

    public boolean newRecord;
}
