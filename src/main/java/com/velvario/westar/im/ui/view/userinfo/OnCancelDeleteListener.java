/*
 * A cancelled delete only dismisses the question, and the view argument is not kept.
 */
package com.velvario.westar.im.ui.view.userinfo;

import android.content.DialogInterface;

/**
 * A cancelled delete only closes the question.
 */
final class OnCancelDeleteListener implements DialogInterface.OnClickListener {

    OnCancelDeleteListener(UserInfoView view) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
