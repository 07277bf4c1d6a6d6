package com.velvario.westar.game.ui.view.popup;

/**
 * The pay dialogs: what the player tops up, the product the channel sells for it and its price.
 */
public enum DialogTag {
    ktag_pay_for_coin("金币x10000", "10.0"),
    ktag_pay_for_love("爱心x500", "10.0"),
    ktag_pay_for_diamond("钻石x100", "10.0"),
    ktag_pay_for_power("体力x50", "1.0");

    public final String product;

    public final String price;

    DialogTag(String product, String price) {
        this.product = product;
        this.price = price;
    }
}
