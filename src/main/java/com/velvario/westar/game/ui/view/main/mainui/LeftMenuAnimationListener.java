package com.velvario.westar.game.ui.view.main.mainui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a slide of the left menu: what slid out is hidden (the arrow when the menu opened, the
 * four menu buttons when it closed).
 */
final class LeftMenuAnimationListener implements Animation.AnimationListener {

    private final MainPanel panel;

    private final boolean expand;

    LeftMenuAnimationListener(MainPanel panel, boolean expand) {
        this.panel = panel;
        this.expand = expand;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (expand) {
            panel.leftArrowButton.setVisibility(View.GONE);
        } else {
            panel.gearButton.setVisibility(View.GONE);
            panel.serveButton.setVisibility(View.GONE);
            panel.adviceButton.setVisibility(View.GONE);
            panel.smallBackButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
