package com.velvario.westar.game.ui.view.avatarshop;

import android.view.View;

import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * OK on the note that a part belongs to a suit: the shop goes to its suit tab.
 */
final class ConfirmListener extends CancelListener {

    ConfirmListener(AvatarShopAdapter adapter, PromptDialog dialog) {
        super(adapter, dialog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < view.partAdapter.getCount(); i++) {
            if (view.partAdapter.getTab(i).type == AvatarType.Avatar_Type_Suit) {
                view.partListView.performItemClick(null, i, i);
                break;
            }
        }
    }
}
