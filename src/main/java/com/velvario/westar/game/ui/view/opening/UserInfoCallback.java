package com.velvario.westar.game.ui.view.opening;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Takes the server's answer to the profile the player submits at the end of character creation.
 * The answer's code goes into the result (-1 on a network error, -2 on a time-out) and the waiter
 * is released; on a failure the player is told why.
 * <p>
 * Reply: b code; str message.
 */
final class UserInfoCallback implements RequestListener {

    private final OpeningView view;

    private final SyncObject rw;

    private final ArrayList<Byte> result;

    UserInfoCallback(OpeningView view, SyncObject rw, ArrayList<Byte> result) {
        this.view = view;
        this.rw = rw;
        this.result = result;
    }

    @Override
    public void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        SBMessage reader = response.getReader();
        byte code = reader.readByte();
        finish(code, reader.readString());
    }

    @Override
    public void onRequestError(ProtocolRequest request) {
        finish((byte) -1, GameContext.StringRes.getNetworkErrorMessage());
    }

    @Override
    public void onRequestTimeout(ProtocolRequest request) {
        finish((byte) -2, GameContext.StringRes.getNetworkErrorMessage());
    }

    private void finish(byte code, String message) {
        result.add(code);
        rw.setCode(code);
        rw.setSuccess(code == 0);
        rw.setMessage(message);
        if (code != 0) {
            view.postMessage(message);
        }
        rw.running = false;
    }
}
