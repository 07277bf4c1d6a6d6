package com.velvario.westar.game.model.data.song;

/**
 * The signed-in player's standing on one song: place and best score.
 */
public class SongRankingInfo {

    public short songId;

    public int rank;

    public int highScore;

    public SongRankingInfo(short songId) {
        this.songId = songId;
    }
}
