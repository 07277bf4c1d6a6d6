/*
 * Holds the menu layer's container, whose visibility StatusBar.show sets as the bottom bar.
 */
package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.uc.R;

/**
 * The layer of menus.
 */
public class MenuView extends Layer {

    public MenuView(UIBaseActivity activity) {
        super(activity, R.id.layout_westar_menu);
    }
}
