package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.game.model.data.shop.BatchBuyResult;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Gives the player the bought avatar items and takes their price (negative items), and reports
 * the outcome in the result.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(b group, b type, s id, i value) base items;
 * s m; m×(b group, b type, s id, i value) upgrade items.
 */
final class BatchBuyAvatarsHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final BatchBuyResult result;

    BatchBuyAvatarsHandler(GameDataManager manager, BatchBuyResult result, SyncObject sync) {
        super(sync);
        this.manager = manager;
        this.result = result;
    }

    @Override
    void onCode(int code) {
        result.setCode(code);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code == 0) {
            applyRewards(manager, response.getReader());
        }
    }
}
