/*
 * Stand-in for the HTTP services the game calls (UC's sid check, the picture server), on
 * loopback. The sid check answers the UC user id of a session the UC SDK stand-in handed out,
 * and 404 otherwise. The picture server takes a POSTed picture at /upload
 * (?acid=&group=&type=), keeps it and answers "<status>|<url>" (status 0), the url serving it
 * back from /pictures/; a request that is no POST or has no picture gets 400. The download
 * service (/download?name=) answers a song package as the zip of its song files, 404 for a
 * package it does not have.
 */
package com.velvario.westar.stub;

import cn.uc.gamesdk.UCGameSDK;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class HttpStandIn {

    private final HttpServer server;

    /** The uploaded pictures by file name. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();

    private HttpStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/uc/sidInfo", this::sidInfo);
        server.createContext("/upload", this::upload);
        server.createContext("/pictures/", this::picture);
        server.createContext("/download", this::download);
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

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String acid = query(exchange, "acid");
        if (!"POST".equals(exchange.getRequestMethod()) || body.length == 0 || acid == null) {
            answer(exchange, 400, "");
            return;
        }
        String type = query(exchange, "type");
        String name = acid + "_" + query(exchange, "group") + "_" + (pictures.size() + 1) + (type == null ? "" : type);
        pictures.put(name, body);
        InetSocketAddress local = exchange.getLocalAddress();
        answer(exchange, 200, "0|http://" + local.getHostString() + ":" + local.getPort() + "/pictures/" + name);
    }

    private void picture(HttpExchange exchange) throws IOException {
        byte[] picture = pictures.get(exchange.getRequestURI().getPath().substring("/pictures/".length()));
        if (picture == null) {
            answer(exchange, 404, "");
            return;
        }
        exchange.sendResponseHeaders(200, picture.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(picture);
        }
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

    /** The song packages: name -> the song files in it (each named by the song's data file). */
    private final Map<String, String[]> packages = Map.of("android_club", new String[] {"SummerNight"});

    private void download(HttpExchange exchange) throws IOException {
        String[] songs = packages.get(query(exchange, "name"));
        if (songs == null) {
            answer(exchange, 404, "");
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String song : songs) {
                out.putNextEntry(new ZipEntry(song));
                out.write((song + " song data\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        exchange.sendResponseHeaders(200, zip.size());
        try (OutputStream out = exchange.getResponseBody()) {
            zip.writeTo(out);
        }
    }
}
