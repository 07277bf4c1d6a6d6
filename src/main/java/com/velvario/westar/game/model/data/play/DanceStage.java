package com.velvario.westar.game.model.data.play;

import java.util.HashMap;

/**
 * A stage a lovers dance may be danced on: its config row and its background image.
 */
public final class DanceStage {

    public final HashMap<String, String> config;

    private final String imagePath;

    public DanceStage(HashMap<String, String> config, String imagePath) {
        this.config = config;
        this.imagePath = imagePath;
    }

    public short getId() {
        return Short.parseShort(config.get("id"));
    }

    public String getImagePath() {
        return imagePath;
    }
}
