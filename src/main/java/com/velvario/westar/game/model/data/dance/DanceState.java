package com.velvario.westar.game.model.data.dance;

import com.velvario.westar.game.model.data.config.StageConfigManager;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.store.ConfigDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lovers dance under way: what it may be danced to and the player's dance status in the room.
 */
public final class DanceState {

    /**
     * What the dance may be danced to: the stages and the songs (every one configured), and the
     * kind of scene (0: a plain dance).
     */
    public static final class Setting {

        public short[] getStageIds() {
            List<Short> ids = new ArrayList<Short>(StageConfigManager.getInstance().getStages().keySet());
            short[] stageIds = new short[ids.size()];
            for (int i = 0; i < stageIds.length; i++) {
                stageIds[i] = ids.get(i);
            }
            return stageIds;
        }

        public short[] getSongIds() {
            List<HashMap<String, String>> rows = ConfigDatabase.getInstance().songTable.getAll();
            short[] songIds = new short[rows.size()];
            for (int i = 0; i < songIds.length; i++) {
                songIds[i] = Short.parseShort(rows.get(i).get("id"));
            }
            return songIds;
        }

        public byte getSceneType() {
            return 0;
        }
    }

    private final Setting setting = new Setting();

    public Setting getSetting() {
        return setting;
    }

    public DanceStatus getStatus() {
        return LoversManager.getInstance().getRoomState().getSelfDanceStatus();
    }
}
