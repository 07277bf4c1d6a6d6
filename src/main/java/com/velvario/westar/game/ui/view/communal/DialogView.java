/*
 * Holds the dialog layer's container; DialogManager counts each BaseView child there as an open
 * dialog.
 */
package com.velvario.westar.game.ui.view.communal;

import com.velvario.westar.game.ui.activity.UIBaseActivity;
import com.velvario.westar.uc.R;

/**
 * The layer of dialogs.
 */
public class DialogView extends Layer {

    public DialogView(UIBaseActivity activity) {
        super(activity, R.id.layout_westar_dialog);
    }
}
