package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Unity's Android player (com.unity3d.player.UnityPlayer), which is not served
 * here. It draws no 3D scene: a plain backdrop where the scene would be, under the game's
 * Android layers.
 */
public class UnityPlayer extends FrameLayout {

    private final Bundle settings = new Bundle();

    public UnityPlayer(ContextWrapper context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2A, 0x1E, 0x44));
    }

    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor8888) {
        TextView label = new TextView(getContext());
        label.setText("Unity scene (stand-in)");
        label.setTextColor(Color.rgb(0xB8, 0xA8, 0xE0));
        label.setGravity(Gravity.BOTTOM | Gravity.END);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return this;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
        removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
