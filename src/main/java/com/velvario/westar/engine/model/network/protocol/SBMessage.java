/*
 * Reads a reply body from a ByteBuffer over the given array, big-endian by ByteBuffer's default,
 * with each read moving the position on.
 */
package com.velvario.westar.engine.model.network.protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads a reply body in the order ProtocolWriter writes one; reading past the end throws
 * java.nio.BufferUnderflowException.
 */
public class SBMessage {

    private final ByteBuffer buffer;

    public SBMessage(byte[] body) {
        buffer = ByteBuffer.wrap(body);
    }

    public byte readByte() {
        return buffer.get();
    }

    public short readShort() {
        return buffer.getShort();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public float readFloat() {
        return buffer.getFloat();
    }

    public double readDouble() {
        return buffer.getDouble();
    }

    public String readString() {
        // The mask reads the length as unsigned, so a length written as 40000 comes back as 40000
        // and not as a negative short.
        return readUtf8(readShort() & 0xFFFF);
    }

    public String readText() {
        // A negative length fails when the array is created, with NegativeArraySizeException.
        return readUtf8(readInt());
    }

    public int remaining() {
        return buffer.remaining();
    }

    private String readUtf8(int length) {
        byte[] utf8 = new byte[length];
        buffer.get(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }
}
