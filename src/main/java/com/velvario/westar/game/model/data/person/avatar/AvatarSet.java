package com.velvario.westar.game.model.data.person.avatar;

import com.velvario.westar.engine.model.util.text.ValueParser;

import java.util.EnumMap;

/**
 * The item worn on each avatar part, with the part's extra value (0 when none).
 */
public class AvatarSet {

    private final EnumMap<AvatarType, Short> ids = new EnumMap<AvatarType, Short>(AvatarType.class);

    private final EnumMap<AvatarType, Long> extras = new EnumMap<AvatarType, Long>(AvatarType.class);

    /**
     * The item id worn on the part, 0 when none.
     */
    public short getAvatarId(AvatarType type) {
        Short id = ids.get(type);
        return id == null ? 0 : id;
    }

    public void setAvatar(AvatarType type, int id) {
        ids.put(type, (short) id);
    }

    /**
     * Wears the item whose id a config table gives as text; text that is not a number means none.
     */
    public void setAvatar(AvatarType type, String id) {
        setAvatar(type, ValueParser.parseInt(id, 0));
    }

    public long getExtra(AvatarType type) {
        Long extra = extras.get(type);
        return extra == null ? 0L : extra;
    }

    public void setExtra(AvatarType type, long extra) {
        extras.put(type, extra);
    }

    @Override
    public String toString() {
        return "AvatarSet" + ids + extras;
    }
}
