package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Base of GameDataManager's reply handlers. A reply starts with b code (0 = success) and
 * str message; both go to the waiting SyncObject, the handler reads the rest of its layout, and
 * running is cleared on a reply, on an error (code -1) and on a time-out (code -2), which carry
 * the network-error text as SyncReply's do.
 * <p>
 * "rewards" in a layout stands for two item lists, base then upgrade, each
 * s n; n×(b group, b type, s id, i value); they are applied to the player.
 */
abstract class ReplyHandler<T> implements RequestListener {

    final SyncObject<T> sync;

    ReplyHandler(SyncObject<T> sync) {
        this.sync = sync;
    }

    @Override
    public final void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        try {
            SBMessage reader = response.getReader();
            int code = reader.readByte();
            sync.setCode(code);
            sync.setMessage(reader.readString());
            sync.setSuccess(code == 0);
            onCode(code);
            onReply(code, response);
        } catch (RuntimeException e) {
            Logger.error("unreadable reply " + response.getProtocolId() + ": " + e);
            sync.setSuccess(false);
        } finally {
            sync.running = false;
        }
    }

    @Override
    public final void onRequestError(ProtocolRequest request) {
        fail(-1);
    }

    @Override
    public final void onRequestTimeout(ProtocolRequest request) {
        fail(-2);
    }

    private void fail(int code) {
        sync.setCode(code);
        sync.setSuccess(false);
        sync.setMessage(GameContext.StringRes.getNetworkErrorMessage());
        onCode(code);
        sync.running = false;
    }

    /**
     * Reads what follows code and message; the reader of response is past both.
     */
    void onReply(int code, ProtocolResponse response) {
    }

    /**
     * The outcome, for a handler that reports it beyond the SyncObject: the reply code, or -1
     * for an error and -2 for a time-out.
     */
    void onCode(int code) {
    }

    /**
     * Reads "rewards" (see the class comment) and applies them to the player.
     */
    static UpdateSet applyRewards(GameDataManager manager, SBMessage reader) {
        UpdateSet set = new UpdateSet(manager.parseAwardItems(reader), manager.parseAwardItems(reader));
        manager.applyUpdateSet(set, UpdateSetMode.UpdateSetMode_ALLDatas);
        return set;
    }
}
