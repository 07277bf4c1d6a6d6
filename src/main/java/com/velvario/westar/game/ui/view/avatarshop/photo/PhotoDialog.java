/*
 * Lists, in the photo dialog's text, the names of the shop items the player currently wears. For
 * each item, the worn id for the item's type is compared with the item's own id.
 */
package com.velvario.westar.game.ui.view.avatarshop.photo;

import android.view.ViewGroup;

import com.velvario.westar.game.model.data.AvatarItemAttr;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.avatar.AvatarSet;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.ui.dialog.PlainDialog;
import com.velvario.westar.game.ui.view.avatarshop.AvatarShopView;
import com.velvario.westar.game.ui.view.avatarshop.ShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * The player's look for a photo: the shop's items the player wears.
 */
public final class PhotoDialog extends PlainDialog {

    public PhotoDialog(ViewGroup parent, AvatarShopView view, HashMap<AvatarType, ArrayList<ShopItem>> itemsByType) {
        super(parent, "拍照", worn(itemsByType));
    }

    /**
     * Static because it builds the text passed to the super constructor, before any field exists.
     */
    private static String worn(HashMap<AvatarType, ArrayList<ShopItem>> itemsByType) {
        AvatarSet look = GameDataManager.getInstance().getPlayerState().getPerson().getAvatars();
        // A LinkedHashSet drops repeated names and keeps them in first-seen order; that order
        // follows the HashMap's iteration order.
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (ArrayList<ShopItem> items : itemsByType.values()) {
            for (ShopItem item : items) {
                if (look.getAvatarId(item.type) == AvatarItemAttr.getId(item.attrs)) {
                    names.add(AvatarItemAttr.getName(item.attrs));
                }
            }
        }
        return "我的造型：" + String.join("、", names);
    }
}
