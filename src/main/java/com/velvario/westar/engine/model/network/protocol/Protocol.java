package com.velvario.westar.engine.model.network.protocol;

import com.velvario.westar.game.model.network.protocol.ProtocolId;

/**
 * One request to the game server: its protocol id and the body written through getBody().
 */
public class Protocol {

    private final ProtocolId id;

    private final ProtocolWriter body = new ProtocolWriter();

    public Protocol(ProtocolId id) {
        this.id = id;
    }

    public ProtocolId getId() {
        return id;
    }

    public ProtocolWriter getBody() {
        return body;
    }
}
