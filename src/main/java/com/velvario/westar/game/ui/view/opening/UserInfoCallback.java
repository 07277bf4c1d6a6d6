package com.velvario.westar.game.ui.view.opening;

import com.velvario.westar.game.model.network.request.SyncReply;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Takes the server's answer to the profile the player submits at the end of character creation.
 * The answer's code goes into the result (-1 on a network error, -2 on a time-out) and the waiter
 * is released; on a failure the player is told why.
 * <p>
 * Reply: b code; str message.
 */
final class UserInfoCallback extends SyncReply {

    private final OpeningView view;

    private final ArrayList<Byte> result;

    UserInfoCallback(OpeningView view, SyncObject sync, ArrayList<Byte> result) {
        super(sync);
        this.view = view;
        this.result = result;
    }

    @Override
    protected void onFinish(byte code, String message) {
        result.add(code);
        if (code != 0) {
            view.postMessage(message);
        }
    }
}
