package com.velvario.westar.game.ui.view.avatarshop;

import android.view.View;

import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * OK on the note that a part belongs to a suit: the shop goes to its suit tab.
 */
final class ConfirmListener implements View.OnClickListener {

    private final AvatarShopAdapter adapter;

    private final PromptDialog dialog;

    ConfirmListener(AvatarShopAdapter adapter, PromptDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        adapter.clickEnabled = true;
        PartAdapter tabs = adapter.host.partAdapter;
        for (int i = 0; i < tabs.getCount(); i++) {
            if (tabs.getTab(i).type == AvatarType.Avatar_Type_Suit) {
                adapter.host.partListView.performItemClick(null, i, i);
                break;
            }
        }
    }
}
