package com.velvario.westar.game.ui.view.opening;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.network.request.SyncReply;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Takes the server's answer to the basic profile sent when the screen shows. It runs unseen, so
 * a failure is only logged. The answer's code goes into the result (-1 on a network error, -2
 * on a time-out), and the waiter is released.
 * <p>
 * Reply: b code; str message.
 */
final class BasicUserInfoCallback extends SyncReply {

    private final ArrayList<Byte> result;

    BasicUserInfoCallback(OpeningView view, SyncObject sync, ArrayList<Byte> result) {
        super(sync);
        this.result = result;
    }

    @Override
    protected void onFinish(byte code, String message) {
        result.add(code);
        if (code != 0) {
            Logger.error("basic profile not taken (" + code + "): " + message);
        }
    }
}
