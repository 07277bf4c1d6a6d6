/*
 * Stand-in for the HTTP services the game calls (UC's sid check), on loopback. The sid check
 * answers the UC user id of a session the UC SDK stand-in handed out, and 404 otherwise.
 */
package com.velvario.westar.stub;

import cn.uc.gamesdk.UCGameSDK;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class HttpStandIn {

    private final HttpServer server;

    private HttpStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/uc/sidInfo", this::sidInfo);
        server.start();
    }

    public static HttpStandIn start(int port) throws IOException {
        return new HttpStandIn(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void sidInfo(HttpExchange exchange) throws IOException {
        String ucId = UCGameSDK.userIdOf(query(exchange, "sid"));
        answer(exchange, ucId == null ? 404 : 200, ucId == null ? "" : ucId);
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
