package com.velvario.westar.game.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.uc.R;

/**
 * A plain dialog of the dialog layer: a title, a text, an optional action button and close.
 */
public abstract class PlainDialog extends BaseView {

    protected final TextView message;

    protected final Button action;

    protected PlainDialog(ViewGroup parent, String title, String text) {
        super(parent);
        setContentLayout(R.layout.uiview_dialog_plain);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        message = (TextView) findViewById(R.id.dialog_message);
        message.setText(text);
        action = (Button) findViewById(R.id.dialog_action);
        action.setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_close) {
            close(0);
        } else if (v.getId() == R.id.dialog_action) {
            onAction();
        }
    }

    /**
     * The action button was pressed; only dialogs that show it take this.
     */
    protected void onAction() {
    }
}
