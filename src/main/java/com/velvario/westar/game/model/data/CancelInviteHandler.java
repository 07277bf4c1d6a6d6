package com.velvario.westar.game.model.data;

import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The answer to taking back an invitation into the lovers room.
 * <p>
 * Reply: b code; str message.
 */
final class CancelInviteHandler extends ReplyHandler<Object> {

    CancelInviteHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
    }
}
