package com.velvario.westar.engine.model.network.protocol;

import com.velvario.westar.game.model.network.protocol.ProtocolId;

/**
 * One frame from the game server: its protocol id and a reader over its body (one reader, so
 * successive getReader() calls read on).
 */
public class ProtocolResponse {

    private final ProtocolId protocolId;

    private final SBMessage reader;

    public ProtocolResponse(ProtocolId protocolId, byte[] body) {
        this.protocolId = protocolId;
        this.reader = new SBMessage(body);
    }

    public ProtocolId getProtocolId() {
        return protocolId;
    }

    public SBMessage getReader() {
        return reader;
    }
}
