package com.velvario.westar.im.ui.view.userinfo;

import com.velvario.westar.game.model.network.request.SyncReply;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Takes the server's answer to the saved profile: the answer's code goes into the result (-1 on
 * a network error, -2 on a time-out) and the waiter is released.
 * <p>
 * Reply: b code; str message.
 */
final class UpdateUserInfoCallback extends SyncReply {

    private final ArrayList<Byte> result;

    UpdateUserInfoCallback(UserInfoView view, SyncObject sync, ArrayList<Byte> result) {
        super(sync);
        this.result = result;
    }

    @Override
    protected void onFinish(byte code, String message) {
        result.add(code);
    }
}
