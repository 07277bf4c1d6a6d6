package com.velvario.westar.game.ui.view.dance;

import com.velvario.westar.game.ui.dialog.DialogResultListener;

/**
 * The player read that the choice is not complete: the countdown starts again for a new choice.
 */
final class SelectionErrorDialogCallback implements DialogResultListener {

    private final DanceSongSelectView view;

    SelectionErrorDialogCallback(DanceSongSelectView view) {
        this.view = view;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        view.startCountdown();
    }
}
