package com.velvario.westar.game.ui.view.opening;

import android.view.animation.Animation;

/**
 * When the welcome backdrop has grown in, the Unity scene builds the two preview avatars.
 */
final class ScaleInListener implements Animation.AnimationListener {

    ScaleInListener(OpeningView view) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        OpeningView.initAvatars();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
