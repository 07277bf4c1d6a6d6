package com.velvario.westar.game.model.data.ranking;

/**
 * One player on a ranking.
 */
public class RankingEntry {

    public long userId;

    public byte gender;

    public String name;

    public short level;

    public int charm;

    public int score;

    public int distance;

    /** 1 when the player is a friend of the signed-in player, else 0. */
    public int friendState;

    private String photoGuid;

    public void setPhotoGuid(String photoGuid) {
        this.photoGuid = photoGuid;
    }

    /** The player's lover on a lovers ranking, 0 for none. */
    public long partnerId;

    public String partnerName = "";

    /** 1 when the lover is a friend of the signed-in player, else 0. */
    public int partnerFriendState;
}
