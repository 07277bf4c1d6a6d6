/*
 * Builds a call-in card in code: a name line, a message line and a row with accept and decline
 * buttons. The card itself sets no click listeners; the owner fetches both buttons through the
 * getters and wires them. setInfo fills the text, and play runs the pop-in.
 */
package com.velvario.westar.game.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvario.westar.game.ui.view.event.data.CallInInfo;

/**
 * The card of an incoming call-in: who calls and what they say, with accept and decline.
 */
public class UIViewCallInDlg extends LinearLayout {

    private final TextView name;

    private final TextView message;

    private final Button accept;

    private final Button decline;

    /**
     * The attributes go only to the LinearLayout superclass. All children are created here, so
     * none come from an inflated layout.
     */
    public UIViewCallInDlg(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0x30, 0x30, 0x60));
        name = new TextView(context);
        name.setTextColor(Color.YELLOW);
        addView(name);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        addView(message);
        LinearLayout buttons = new LinearLayout(context);
        accept = new Button(context);
        accept.setText("接听");
        buttons.addView(accept);
        decline = new Button(context);
        decline.setText("拒绝");
        buttons.addView(decline);
        addView(buttons);
    }

    /**
     * Until this is called, both text lines are empty.
     */
    public void setInfo(CallInInfo info) {
        name.setText(info.name);
        message.setText(info.message);
    }

    /**
     * The card pops in from its centre.
     */
    public void play() {
        // Both axes scale from half size to full size, with the pivot at the middle of the card's
        // own width and height, so it grows outward from its centre.
        ScaleAnimation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The animation runs for 300 ms and ends at full size, where the card then stays.
        pop.setDuration(300L);
        startAnimation(pop);
    }

    public View getAcceptButton() {
        return accept;
    }

    public View getDeclineButton() {
        return decline;
    }
}
