package com.velvario.westar.game.ui.view.communal.overlay;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.game.ui.view.communal.Layer;
import com.velvario.westar.uc.R;

/**
 * The layer over every other one, registered with the game service.
 */
public class OverlayView extends Layer {

    public OverlayView(UIBaseActivity activity) {
        super(activity, R.id.layout_westar_overlay);
    }
}
