package com.velvario.westar.game.model.data;

import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The answer to starting to look for a lovers-room partner.
 * <p>
 * Reply: b code; str message.
 */
final class StartMatchingHandler extends ReplyHandler<Object> {

    StartMatchingHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
    }
}
