package com.velvario.westar.game.ui.dialog;

/**
 * Told how a confirm dialog was answered.
 */
public interface DialogResultListener {

    void onDialogResult(boolean confirmed);
}
