package com.velvario.westar.game.model.data.person;

/**
 * A payment trade: the server's trade id, the channel's order id and the trade's state.
 */
public class TradeInfo {

    public String tradeId;

    public final String orderId;

    public TradeState state;

    public TradeInfo(String tradeId, String orderId, TradeState state) {
        this.tradeId = tradeId;
        this.orderId = orderId;
        this.state = state;
    }
}
