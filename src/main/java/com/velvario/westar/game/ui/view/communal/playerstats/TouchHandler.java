package com.velvario.westar.game.ui.view.communal.playerstats;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the avatar of the player card as a finger drags across the touch area: by the distance
 * moved sideways since the last move.
 */
final class TouchHandler implements View.OnTouchListener {

    private final PlayerStatsView view;

    private float lastX;

    TouchHandler(PlayerStatsView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            PlayerStatsView.rotateAvatar((int) (event.getX() - lastX));
            lastX = event.getX();
        }
        return true;
    }
}
