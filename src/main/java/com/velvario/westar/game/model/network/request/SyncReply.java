package com.velvario.westar.game.model.network.request;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * The answer to a blocking call whose reply starts with b code (0 = success) and str message:
 * the outcome goes to the waiting SyncObject, which is released on a reply, on an error (code -1)
 * and on a time-out (code -2).
 */
public abstract class SyncReply implements RequestListener {

    protected final SyncObject sync;

    protected SyncReply(SyncObject sync) {
        this.sync = sync;
    }

    @Override
    public final void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        SBMessage reader = response.getReader();
        byte code = reader.readByte();
        String message = reader.readString();
        if (code == 0) {
            onSuccess(reader);
        }
        finish(code, message);
    }

    @Override
    public final void onRequestError(ProtocolRequest request) {
        finish((byte) -1, GameContext.StringRes.getNetworkErrorMessage());
    }

    @Override
    public final void onRequestTimeout(ProtocolRequest request) {
        finish((byte) -2, GameContext.StringRes.getNetworkErrorMessage());
    }

    /**
     * Reads what a successful reply carries after its message.
     */
    protected void onSuccess(SBMessage reader) {
    }

    /**
     * The outcome, before the waiter is released.
     */
    protected void onFinish(byte code, String message) {
    }

    private void finish(byte code, String message) {
        onFinish(code, message);
        sync.setCode(code);
        sync.setSuccess(code == 0);
        sync.setMessage(message);
        sync.running = false;
    }
}
