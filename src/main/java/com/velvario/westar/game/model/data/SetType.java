package com.velvario.westar.game.model.data;

/**
 * The kind of value a set item of the "other value" group changes, by its wire value.
 */
public enum SetType {
    SetType_Experience(0),
    SetType_Charm(1),
    SetType_Coin(2),
    SetType_Lover(3),
    SetType_Diamond(4),
    SetType_Pwoer(5),
    SetType_MaxPwoer(6),
    SetType_Gem(7),
    /** a prop card of the clothes group, such as the lovers' card */
    SetType_PropCard(8);

    private final int value;

    SetType(int value) {
        this.value = value;
    }

    /**
     * The type with this wire value, or null for an unknown value.
     */
    public static SetType fromValue(byte value) {
        for (SetType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
