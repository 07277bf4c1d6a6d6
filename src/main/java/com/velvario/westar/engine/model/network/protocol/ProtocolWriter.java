/*
 * Builds a request body in memory: each write appends to one byte buffer through a
 * DataOutputStream, and toByteArray returns everything written so far, so the order of the calls
 * is the order SBMessage must read in. The DataOutputStream methods declare IOException even
 * though an in-memory buffer does not throw it, so each primitive write rethrows it unchecked.
 */
package com.velvario.westar.engine.model.network.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a protocol body, big-endian: a string is an unsigned short byte length and its UTF-8
 * bytes (null goes out as length 0), a text is an int byte length and its UTF-8 bytes.
 */
public class ProtocolWriter {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private final DataOutputStream out = new DataOutputStream(bytes);

    public void writeByte(int value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeShort(int value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeLong(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeFloat(float value) {
        try {
            out.writeFloat(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeDouble(double value) {
        try {
            out.writeDouble(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeString(String value) {
        byte[] utf8 = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        // writeShort keeps only the low 16 bits, so the length field holds 0 to 65535; for example
        // "é" is 2 UTF-8 bytes and goes out as 00 02 followed by those 2 bytes.
        writeShort(utf8.length);
        // Writing past the DataOutputStream straight to the byte buffer keeps the order, because
        // that stream has no buffer of its own and the length bytes are already in place.
        bytes.write(utf8, 0, utf8.length);
    }

    public void writeText(String value) {
        byte[] utf8 = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeInt(utf8.length);
        bytes.write(utf8, 0, utf8.length);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
