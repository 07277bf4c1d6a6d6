/*
 * Holds the toast layer's container; built before the activity's layout is set, its root would be
 * null.
 */
package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.uc.R;

/**
 * The layer of short messages.
 */
public class ToastView extends Layer {

    public ToastView(UIBaseActivity activity) {
        super(activity, R.id.layout_westar_toast);
    }
}
