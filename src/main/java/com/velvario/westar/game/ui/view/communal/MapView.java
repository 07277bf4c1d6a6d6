package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.uc.R;

/**
 * The layer of the scene map.
 */
public class MapView extends Layer {

    public MapView(UIBaseActivity activity) {
        super(activity, R.id.layout_westar_map);
    }
}
