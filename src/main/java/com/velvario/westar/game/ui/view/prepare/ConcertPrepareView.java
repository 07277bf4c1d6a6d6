package com.velvario.westar.game.ui.view.prepare;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.concert.ConcertInfo;

/**
 * The last step before a concert the song select did not hand to the Unity scene at once (a
 * concert of the tutorial): the dancers and the song, and a start button that hands the concert
 * on and closes this view.
 */
public class ConcertPrepareView extends BaseView {

    private final ConcertInfo info;

    /**
     * @param owner the view the concert was chosen on
     */
    public ConcertPrepareView(ViewGroup parent, BaseView owner, ConcertInfo info) {
        super(parent);
        this.info = info;
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.argb(0xE0, 0x26, 0x32, 0x38));
        panel.setPadding(24, 16, 24, 16);
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setText(info.leftName + " Lv" + info.leftLevel.getValue() + "   " + info.ownerName + " Lv"
                + info.selfLevel.getValue() + "   " + info.rightName + " Lv" + info.rightLevel.getValue()
                + "\n" + info.dataFile + "  " + info.selection.difficulty);
        panel.addView(text);
        Button start = new Button(getContext());
        start.setText(android.R.string.ok);
        start.setOnClickListener(this);
        panel.addView(start);
        addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onClick(android.view.View v) {
        DialogManager.getInstance().showConcert(info);
        close(0);
    }
}
