/*
 * Lists the names of the shop items that are in the player's wish box, or an empty-box text when
 * there are none. The action closes the dialog and takes the shop into wish editing.
 */
package com.velvario.westar.game.ui.view.avatarshop.wish;

import android.view.View;
import android.view.ViewGroup;

import com.velvario.westar.game.model.core.player.item.AvatarBag;
import com.velvario.westar.game.model.data.AvatarItemAttr;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.ui.dialog.PlainDialog;
import com.velvario.westar.game.ui.view.avatarshop.AvatarShopView;
import com.velvario.westar.game.ui.view.avatarshop.ShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * The player's wish box: the shop's items in it; the action edits it in the shop.
 */
public final class SaveDialog extends PlainDialog {

    private final AvatarShopView view;

    public SaveDialog(ViewGroup parent, AvatarShopView view, HashMap<AvatarType, ArrayList<ShopItem>> itemsByType, AvatarBag wishes) {
        super(parent, "心愿盒", "");
        this.view = view;
        // A LinkedHashSet keeps each name once, in the order the items are met.
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (ArrayList<ShopItem> items : itemsByType.values()) {
            for (ShopItem item : items) {
                if (wishes.isInWishBox(AvatarItemAttr.getId(item.attrs))) {
                    names.add(AvatarItemAttr.getName(item.attrs));
                }
            }
        }
        message.setText(names.isEmpty() ? "心愿盒是空的" : String.join("、", names));
        action.setText("编辑心愿");
        action.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAction() {
        // Closes before switching the shop, so the dialog does not cover the editing view.
        close(0);
        view.showMyWish();
    }
}
