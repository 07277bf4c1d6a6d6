package com.velvario.westar.game.ui.view.opening;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the NPC has faded in, the state line under it appears.
 */
final class FadeInListener implements Animation.AnimationListener {

    private final OpeningView view;

    FadeInListener(OpeningView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.stateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
