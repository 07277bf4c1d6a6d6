package com.velvario.westar.game.model.data;

import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The answer to inviting a friend into the lovers room.
 * <p>
 * Reply: b code; str message.
 */
final class InviteFriendHandler extends ReplyHandler<Object> {

    InviteFriendHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
    }
}
