package com.velvario.westar.game.model.data.person.avatar;

/**
 * The type of an owned item within its group, by its wire value.
 */
public enum EquipmentType {
    EquipmentType_Default(0);

    private final int value;

    EquipmentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type with this wire value, or null for an unknown value.
     */
    public static EquipmentType fromValue(int value) {
        for (EquipmentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
