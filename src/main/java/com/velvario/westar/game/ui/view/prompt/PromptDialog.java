package com.velvario.westar.game.ui.view.prompt;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvario.westar.uc.R;

/**
 * A question for the player: a title, a message and OK and cancel buttons, whose listeners the
 * caller sets.
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context) {
        super(context);
        setContentView(R.layout.uiview_dialog_prompt);
    }

    public PromptDialog setTitle(String title) {
        ((TextView) findViewById(R.id.prompt_title)).setText(title);
        return this;
    }

    public PromptDialog setMessage(String message) {
        ((TextView) findViewById(R.id.prompt_message)).setText(message);
        return this;
    }

    public View getOkButton() {
        return findViewById(R.id.prompt_ok);
    }

    public View getCancelButton() {
        return findViewById(R.id.prompt_cancel);
    }
}
