package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.person.TradeInfo;
import com.velvario.westar.game.model.data.person.TradeState;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Takes the server's check of a payment: the trade gets the server's trade id and its state, and
 * what a finished trade bought goes to the player. A refused check fails the trade.
 * <p>
 * Reply: b code; str message; if code == 0: str tradeId; b state (0 waiting, 1 finished,
 * 2 failed); s n; n×(b group, b type, s id, i value) base items; s m; m×(b group, b type, s id,
 * i value) upgrade items.
 */
final class PayTradeHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final TradeInfo trade;

    PayTradeHandler(GameDataManager manager, SyncObject sync, TradeInfo trade) {
        super(sync);
        this.manager = manager;
        this.trade = trade;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            trade.state = TradeState.TradeState_Failed;
            return;
        }
        SBMessage reader = response.getReader();
        trade.tradeId = reader.readString();
        trade.state = TradeState.fromValue(reader.readByte());
        applyRewards(manager, reader);
    }
}
