package com.velvario.westar.game.ui.view.popup;

/**
 * What a pay dialog sells: the product's name and its price (yuan).
 */
public enum DialogTag {
    ktag_pay_for_power("体力x50", "1.0"),
    ktag_pay_for_coin("金币x10000", "10.0"),
    ktag_pay_for_love("爱心x500", "10.0"),
    ktag_pay_for_diamond("钻石x100", "10.0");

    public final String product;

    public final String amount;

    DialogTag(String product, String amount) {
        this.product = product;
        this.amount = amount;
    }
}
