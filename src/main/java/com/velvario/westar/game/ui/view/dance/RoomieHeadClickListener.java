package com.velvario.westar.game.ui.view.dance;

import android.view.View;

/**
 * A tap on the roomie's head or name opens the roomie's card.
 */
final class RoomieHeadClickListener implements View.OnClickListener {

    private final LoversRoomView view;

    RoomieHeadClickListener(LoversRoomView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        LoversRoomView.showLoversSetting(view);
    }
}
