package com.velvario.westar.game.model.core.player.item;

import com.velvario.westar.game.model.data.person.avatar.AvatarType;

/**
 * An item a role wears, with its config row's name and Unity resources ("" when it has none).
 */
public final class EquipmentItem {

    private final AvatarType type;

    /** The part it is worn on, by name. */
    public final String category;

    public final String name;

    public final short avatarId;

    public final String unityRes;

    public EquipmentItem(AvatarType type, short avatarId, String name, String unityRes) {
        this.type = type;
        this.category = type.name();
        this.avatarId = avatarId;
        this.name = name;
        this.unityRes = unityRes == null ? "" : unityRes;
    }

    public AvatarType getType() {
        return type;
    }
}
