package com.velvario.westar.game.model.data.vitality;

import java.util.List;

/**
 * The vitality items of an event dance the player takes part in; null while there is none.
 */
public final class VitalityManager {

    private static final VitalityManager instance = new VitalityManager();

    private volatile List<Short> idList;

    private VitalityManager() {
    }

    public static VitalityManager getInstance() {
        return instance;
    }

    public List<Short> getIdList() {
        return idList;
    }
}
