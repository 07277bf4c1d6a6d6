package com.velvario.westar.game.model.data.person;

/**
 * Whose person it is: the player's own, another player (friend) or an NPC.
 */
public enum PersonType {
    PersonType_Self(0),
    PersonType_Friend(1),
    PersonType_NPC(2);

    private final int value;

    PersonType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type with this wire value; an unknown value counts as a friend.
     */
    public static PersonType fromValue(int value) {
        for (PersonType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PersonType_Friend;
    }
}
