package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.main.MainController;

/**
 * The game's ad, the ordinary one or the special offer; closing it brings the main screen back to
 * its first page.
 */
public final class AdDialog extends PlainDialog {

    private final MainController controller;

    public AdDialog(MainController controller, boolean special) {
        super(WeStarActivity.instance.dialogView.rootView, special ? "特惠" : "活动",
                special ? "限时特惠进行中" : "精彩活动进行中");
        this.controller = controller;
    }

    @Override
    protected void onHide(int code) {
        controller.setPage(0);
    }
}
