package com.velvario.westar.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Asks the player to confirm leaving the account (type 0, the only one): the message shows in
 * the content view once it is made visible; confirming calls the confirm callback, cancelling
 * only closes the dialog.
 */
public class LogoutDialog extends AlertDialog {

    public final TextView contentView;

    public DialogCallback confirmCallback;

    public LogoutDialog(Context context, byte type) {
        super(context);
        setTitle(type == 0 ? "注销" : "");
        contentView = new TextView(context);
        contentView.setPadding(32, 24, 32, 24);
        contentView.setVisibility(View.GONE);
        setView(contentView);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> confirmCallback.onConfirm());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }

    public void setMessage(String message) {
        contentView.setText(message);
    }
}
