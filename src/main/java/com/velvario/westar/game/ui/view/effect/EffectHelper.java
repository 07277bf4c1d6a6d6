package com.velvario.westar.game.ui.view.effect;

import com.velvario.westar.game.model.data.dance.DanceController;

/**
 * The dance effects of the items chosen for a dance.
 */
public final class EffectHelper {

    private EffectHelper() {
    }

    /** A new dance: no item's effect is chosen yet. */
    public static void reset() {
        DanceController.getInstance().setItemIds(new short[0]);
    }
}
