package com.velvario.westar.game.model.data.config;

import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.game.model.data.store.ConfigTable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stadium's stages, from the table of the assets directory "stages", in table order.
 */
public final class StageConfigManager {

    private static final StageConfigManager instance = new StageConfigManager();

    private Map<Short, StageConfig> stages;

    private StageConfigManager() {
    }

    public static StageConfigManager getInstance() {
        return instance;
    }

    /** The stages by id, read on the first call; callers may remove stages from it. */
    public synchronized Map<Short, StageConfig> getStages() {
        if (stages == null) {
            stages = new LinkedHashMap<Short, StageConfig>();
            for (HashMap<String, String> row : new ConfigTable("stages").getAll()) {
                stages.put(ValueParser.parseShort(row.get("id"), 0), new StageConfig(row));
            }
        }
        return stages;
    }
}
