/*
 * Holds the content layer's container, where full screens stack and back() closes the topmost one.
 */
package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.uc.R;

/**
 * The layer of the screens.
 */
public class ContentView extends Layer {

    public ContentView(UIBaseActivity activity) {
        super(activity, R.id.layout_westar_content);
    }
}
