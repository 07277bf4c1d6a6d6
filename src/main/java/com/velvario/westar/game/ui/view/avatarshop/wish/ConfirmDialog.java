/*
 * Asks whether to give the chosen items. There is one line per item, with its name, price and
 * currency name. The close button answers the callback with false and the action button answers
 * with true. Either way the callback finishes the purchase, and a true answer first checks whether
 * the player can pay.
 */
package com.velvario.westar.game.ui.view.avatarshop.wish;

import android.view.View;
import android.view.ViewGroup;

import com.velvario.westar.game.model.GameContext.StringRes;
import com.velvario.westar.game.model.data.AvatarItemAttr;
import com.velvario.westar.game.ui.dialog.PlainDialog;
import com.velvario.westar.game.ui.view.avatarshop.AvatarShopView;
import com.velvario.westar.game.ui.view.avatarshop.GiftConfirmCallback;
import com.velvario.westar.game.ui.view.avatarshop.ShopItem;
import com.velvario.westar.uc.R;

import java.util.ArrayList;

/**
 * Asks whether to give the chosen items, with their prices; the callback takes the answer.
 */
public final class ConfirmDialog extends PlainDialog {

    private final GiftConfirmCallback callback;

    public ConfirmDialog(ViewGroup parent, AvatarShopView view, GiftConfirmCallback callback) {
        super(parent, "确认赠送", "");
        this.callback = callback;
        ArrayList<String> lines = new ArrayList<String>();
        for (ShopItem item : callback.items) {
            // The currency name is taken from a three-entry array, indexed by the ordinal of the
            // item's price type.
            lines.add(AvatarItemAttr.getName(item.attrs) + "  " + item.price + new String[] {StringRes.coinName(),
                    StringRes.loverName(), StringRes.diamondName()}[item.priceType.ordinal()]);
        }
        message.setText(String.join("\n", lines));
        action.setText("赠送");
        action.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The answer is given before the base class closes the dialog.
        if (v.getId() == R.id.dialog_close) {
            callback.onAnswer(false);
        }
        super.onClick(v);
    }

    @Override
    protected void onAction() {
        // Closes first, so a top-up prompt raised by the answer is not left under this dialog.
        close(0);
        callback.onAnswer(true);
    }
}
