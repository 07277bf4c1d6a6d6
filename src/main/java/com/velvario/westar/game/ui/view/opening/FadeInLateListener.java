package com.velvario.westar.game.ui.view.opening;

import android.view.animation.Animation;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.ui.view.overlay.OverlayState;

/**
 * When the welcome tip, the last part of the welcome, has faded in, the welcome overlay is fully
 * shown: the state line asks for a touch to go on.
 */
final class FadeInLateListener implements Animation.AnimationListener {

    private final OpeningView view;

    FadeInLateListener(OpeningView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        OverlayState.shown = true;
        view.stateText.setText(GameContext.StringRes.getStateTextOverlay());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
