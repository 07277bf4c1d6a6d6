package com.velvario.westar.game.ui.view.avatarshop;

/**
 * How the avatar shop was opened, when not from the main screen: from IM, straight to the wish box.
 */
public enum OpenShopType {
    OpenShopType_FromIMToWishBox
}
