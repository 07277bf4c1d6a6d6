package com.velvario.westar.game.model.data.person.avatar;

import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.game.model.core.player.item.EquipmentItem;
import com.velvario.westar.game.model.data.store.ConfigDatabase;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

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

    /**
     * Takes the item off the part.
     */
    public void resetPart(AvatarType type) {
        setAvatar(type, 0);
    }

    /**
     * The id worn on the part as text, "" when none; what setAvatar(type, String) takes.
     */
    public String getPartIds(AvatarType type) {
        short id = getAvatarId(type);
        return id == 0 ? "" : String.valueOf(id);
    }

    /**
     * The items worn, part by part, with their rows of the config tables.
     */
    public ArrayList<EquipmentItem> getItems() {
        ArrayList<EquipmentItem> items = new ArrayList<EquipmentItem>();
        for (AvatarType type : ids.keySet()) {
            short id = getAvatarId(type);
            if (id != 0) {
                HashMap<String, String> row = ConfigDatabase.getInstance().table.queryRow(new String[] {"id", "type"},
                        new String[] {String.valueOf(id), String.valueOf(type.getId())});
                items.add(new EquipmentItem(type, id, row == null ? "" : row.get("name"), row == null ? "" : row.get("u3d_res")));
            }
        }
        return items;
    }

    @Override
    public String toString() {
        return "AvatarSet" + ids + extras;
    }
}
