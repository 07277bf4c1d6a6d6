package com.velvario.westar.game.ui.view.avatarshop;

import android.graphics.drawable.Drawable;

import com.velvario.westar.game.model.data.person.avatar.AvatarType;

/**
 * A tab of the avatar shop: the items it lists, and its images when not selected and selected.
 */
public final class ShopTab {

    public AvatarType type;

    public Drawable normalImage;

    public Drawable pressedImage;
}
