package com.velvario.westar.game.model.data.dance;

import com.velvario.westar.game.model.data.GameDataManager;

import java.util.HashMap;

/**
 * A song a lovers dance may be danced to: its config row, its cover image and whether the player
 * may choose it.
 */
public final class DanceSong {

    public final short id;

    public boolean enabled = true;

    public final HashMap<String, String> config;

    public final String imagePath;

    public final String iconPath;

    DanceSong(HashMap<String, String> config, String imagePath) {
        this.id = Short.parseShort(config.get("id"));
        this.config = config;
        this.imagePath = imagePath;
        this.iconPath = imagePath;
    }

    public boolean isUnlocked() {
        return GameDataManager.getInstance().getPlayerState().getLevels().isSongUnlocked(id);
    }
}
