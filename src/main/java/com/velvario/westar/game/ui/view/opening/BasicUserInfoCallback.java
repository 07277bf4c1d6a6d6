package com.velvario.westar.game.ui.view.opening;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;

/**
 * Takes the server's answer to the basic profile sent when the screen shows. It runs unseen, so
 * a failure is only logged. The answer's code goes into the result (-1 on a network error, -2
 * on a time-out), and the waiter is released.
 * <p>
 * Reply: b code; str message.
 */
final class BasicUserInfoCallback implements RequestListener {

    private final SyncObject rw;

    private final ArrayList<Byte> result;

    BasicUserInfoCallback(OpeningView view, SyncObject rw, ArrayList<Byte> result) {
        this.rw = rw;
        this.result = result;
    }

    @Override
    public void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        SBMessage reader = response.getReader();
        byte code = reader.readByte();
        String message = reader.readString();
        if (code != 0) {
            Logger.error("basic profile refused: " + message);
        }
        finish(code, message);
    }

    @Override
    public void onRequestError(ProtocolRequest request) {
        Logger.error("basic profile not sent");
        finish((byte) -1, "");
    }

    @Override
    public void onRequestTimeout(ProtocolRequest request) {
        Logger.error("basic profile not answered");
        finish((byte) -2, "");
    }

    private void finish(byte code, String message) {
        result.add(code);
        rw.setCode(code);
        rw.setSuccess(code == 0);
        rw.setMessage(message);
        rw.running = false;
    }
}
