package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.uc.R;

/**
 * The layer of the title bar.
 */
public class TitleView extends Layer {

    public TitleView(UIBaseActivity activity) {
        super(activity, R.id.layout_westar_title);
    }
}
