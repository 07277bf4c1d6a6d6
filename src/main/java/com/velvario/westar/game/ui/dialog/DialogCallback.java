package com.velvario.westar.game.ui.dialog;

/**
 * Hears that the player confirmed a dialog.
 */
public interface DialogCallback {

    void onConfirm();
}
