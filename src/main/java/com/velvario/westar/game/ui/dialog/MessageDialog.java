package com.velvario.westar.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message the player only has to read and close.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> dismiss());
    }
}
