package com.velvario.westar.game.model.data.shop;

/**
 * The outcome of buying a cart of avatar items: 0 when bought, otherwise the failure code.
 */
public class BatchBuyResult {

    private int code;

    public void setCode(int code) {
        this.code = code;
    }
}
