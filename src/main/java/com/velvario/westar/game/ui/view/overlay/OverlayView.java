package com.velvario.westar.game.ui.view.overlay;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.velvario.westar.engine.ui.view.BaseView;

/**
 * A layer put right over a busy view in the view's parent: it takes every touch, so nothing
 * under it can be pressed while the owner works. It can show a dimmed backdrop with a progress
 * wheel, or stay see-through.
 */
public class OverlayView extends FrameLayout {

    private final ProgressBar progress;

    public OverlayView(ViewGroup parent, BaseView owner) {
        super(parent.getContext());
        setClickable(true);
        progress = new ProgressBar(parent.getContext());
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisible(true);
        parent.addView(this, parent.indexOfChild(owner) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the dimmed backdrop and the progress wheel, or leaves the layer see-through; it takes
     * the touches either way.
     */
    public void setVisible(boolean visible) {
        setBackgroundColor(visible ? Color.argb(0x80, 0, 0, 0) : Color.TRANSPARENT);
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
