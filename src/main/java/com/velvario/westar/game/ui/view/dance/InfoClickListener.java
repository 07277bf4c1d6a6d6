package com.velvario.westar.game.ui.view.dance;

import android.view.View;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * A tap on the room's info opens the room's help.
 */
final class InfoClickListener implements View.OnClickListener {

    private final LoversRoomView view;

    InfoClickListener(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        new LoversHelpView(WeStarActivity.instance.dialogView.rootView).show(false);
    }
}
