package com.velvario.westar.game.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A change of a value ("+2", "-5") that shows for a moment beside the value and goes; the finish
 * listener, if any, hears when it has gone.
 */
public class UIViewLoversUpdate extends TextView {

    /** How long a change shows, in milliseconds. */
    static final long SHOW_MILLIS = 1500;

    /** Told once the change shown has gone. */
    public interface OnFinishListener {

        void onFinish();
    }

    private OnFinishListener finishListener;

    public UIViewLoversUpdate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.rgb(0x7C, 0xFC, 0x00));
        setVisibility(View.GONE);
    }

    public void showText(String text) {
        setText(text);
        setVisibility(View.VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    private final Runnable hide = () -> {
        setVisibility(View.GONE);
        OnFinishListener listener = finishListener;
        finishListener = null;
        if (listener != null) {
            listener.onFinish();
        }
    };
}
