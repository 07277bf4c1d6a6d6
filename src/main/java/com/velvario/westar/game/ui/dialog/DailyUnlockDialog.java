package com.velvario.westar.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the player to unlock a daily match item before playing it; the unlock goes to the
 * listener.
 */
public final class DailyUnlockDialog extends AlertDialog {

    private DailyUnlockListener listener;

    public DailyUnlockDialog(Context context, final short unlockId, short itemId) {
        super(context);
        setTitle("每日匹配");
        setMessage("每日匹配道具 " + itemId + " 还没有解锁，现在解锁吗？");
        setButton(DialogInterface.BUTTON_POSITIVE, "解锁", (dialog, which) -> listener.onDailyUnlock(unlockId));
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }

    public void setListener(DailyUnlockListener listener) {
        this.listener = listener;
    }
}
