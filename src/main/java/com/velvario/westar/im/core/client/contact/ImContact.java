package com.velvario.westar.im.core.client.contact;

import com.velvario.westar.im.core.service.model.Gender;

/**
 * An IM user card: who the user is (player id and channel user id), gender, name, photos,
 * distance, age, sign, level, zodiac, charm and feed image.
 */
public class ImContact {

    /** The channel's user id. */
    public final String userId;

    /** The player id. */
    public long guid;

    public Gender gender = Gender.Unknown;

    public String name;

    public String[] photos;

    public int distance;

    public String distanceTime;

    public byte age;

    public String sign;

    public short level;

    public String zodiac;

    private int charm;

    private String feedImageId;

    public ImContact(String userId) {
        this.userId = userId;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public void setFeedImageId(String feedImageId) {
        this.feedImageId = feedImageId;
    }

    /** True when the user is a friend of the signed-in player. */
    public boolean isFriend;

    /** A lovers-room roomie the player met. */
    public boolean isLover;

    /** The user's game profile (level, charm). */
    private String profile;

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
