package com.velvario.westar.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the game server: writes a reply body in the game's encoding
 * (big-endian; str = unsigned short length + UTF-8, txt = int length + UTF-8). Each call returns
 * this, so a layout reads as one chain.
 */
final class Reply {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private final DataOutputStream out = new DataOutputStream(bytes);

    Reply b(int value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    Reply s(int value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    Reply i(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    Reply l(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    Reply f(float value) {
        try {
            out.writeFloat(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    Reply str(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        s(utf8.length);
        bytes.write(utf8, 0, utf8.length);
        return this;
    }

    Reply txt(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        i(utf8.length);
        bytes.write(utf8, 0, utf8.length);
        return this;
    }

    /** The usual reply head: b code (0 = success), str message. */
    Reply head(int code, String message) {
        return b(code).str(message);
    }

    byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
