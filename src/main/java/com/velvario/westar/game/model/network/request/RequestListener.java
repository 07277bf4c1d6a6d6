package com.velvario.westar.game.model.network.request;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;

/**
 * Receives what becomes of a request: its reply, a connection error or a time-out. The calls
 * come on the network's threads. A server push arrives through onResponseReceived with a null
 * request.
 */
public interface RequestListener {

    void onResponseReceived(ProtocolRequest request, ProtocolResponse response);

    void onRequestError(ProtocolRequest request);

    void onRequestTimeout(ProtocolRequest request);
}
