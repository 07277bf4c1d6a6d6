package com.velvario.westar.game.model.network.request;

import com.velvario.westar.game.model.network.protocol.ProtocolId;

/**
 * A request waiting for the reply of its protocol id; its handler hears the outcome.
 */
public class ProtocolRequest {

    private final ProtocolId protocolId;

    private RequestListener handler;

    public ProtocolRequest(ProtocolId protocolId) {
        this.protocolId = protocolId;
    }

    public ProtocolId getProtocolId() {
        return protocolId;
    }

    public void setHandler(RequestListener handler) {
        this.handler = handler;
    }

    public RequestListener getHandler() {
        return handler;
    }

    /** What the sender keeps with the request for its reply (the id asked about...). */
    public Object data;

    private int extra;

    public int getProtocolValue() {
        return protocolId.getValue();
    }

    /** A second value kept with the request. */
    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
