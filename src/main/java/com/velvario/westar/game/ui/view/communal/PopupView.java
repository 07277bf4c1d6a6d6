/*
 * Holds the popup layer's container, found by id, so the activity's layout must be set first.
 */
package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.uc.R;

/**
 * The layer of popups.
 */
public class PopupView extends Layer {

    public PopupView(UIBaseActivity activity) {
        super(activity, R.id.layout_westar_popup);
    }
}
