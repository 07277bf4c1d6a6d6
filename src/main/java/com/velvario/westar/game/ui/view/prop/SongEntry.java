package com.velvario.westar.game.ui.view.prop;

import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.avatar.EquipmentGroup;

import java.util.HashMap;

/**
 * An item the player may dance with: its config row (id, paramstr, icon, gold and diamond cost),
 * whether the player owns it (a card of the player's items) and may use it, and whether it is
 * chosen.
 */
public final class SongEntry {

    public final int id;

    public final HashMap<String, String> config;

    public final String iconPath;

    public final String goldCost;

    public final String diamondCost;

    public boolean owned;

    public boolean usable = true;

    public boolean selected;

    public SongEntry(HashMap<String, String> config) {
        this.config = config;
        this.id = Integer.parseInt(config.get("id"));
        this.iconPath = GamePaths.getResPath() + "/Images/" + config.get("icon") + "@2x.png";
        this.goldCost = config.get("gold");
        this.diamondCost = config.get("diamond");
        this.owned = GameDataManager.getInstance().getPlayerState().equipments.contains(EquipmentGroup.EquipmentGroup_Card, (short) id);
    }
}
