/*
 * Stand-in for protobuf-micro's CodedInputStreamMicro (com.google.protobuf.micro), which no
 * registry serves. Reads the protobuf wire format from a stream; readTag returns 0 at the end.
 */
package com.google.protobuf.micro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CodedInputStreamMicro {
    private final byte[] buffer;
    private int position;
    private int limit;

    private CodedInputStreamMicro(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    /**
     * Reads the whole stream into memory before parsing starts, unlike protobuf-micro, which
     * refills a fixed buffer as it goes; this stub also has no overall size limit.
     */
    public static CodedInputStreamMicro newInstance(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = input.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return new CodedInputStreamMicro(out.toByteArray());
    }

    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return new CodedInputStreamMicro(buf);
    }

    public int readTag() throws IOException {
        if (position >= limit) {
            return 0;
        }
        int tag = readRawVarint32();
        if (tag == 0) {
            throw new IOException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    public String readString() throws IOException {
        int size = readRawVarint32();
        checkAvailable(size);
        String result = new String(buffer, position, size, "UTF-8");
        position += size;
        return result;
    }

    public int readInt32() throws IOException {
        return (int) readRawVarint64();
    }

    public long readInt64() throws IOException {
        return readRawVarint64();
    }

    public float readFloat() throws IOException {
        checkAvailable(4);
        int bits = (buffer[position] & 0xff) | ((buffer[position + 1] & 0xff) << 8)
                | ((buffer[position + 2] & 0xff) << 16) | ((buffer[position + 3] & 0xff) << 24);
        position += 4;
        return Float.intBitsToFloat(bits);
    }

    /**
     * There is no nesting depth limit here, unlike protobuf-micro, which throws once nested
     * messages pass its recursion limit.
     */
    public void readMessage(MessageMicro message) throws IOException {
        int length = readRawVarint32();
        checkAvailable(length);
        int oldLimit = limit;
        limit = position + length;
        message.mergeFrom(this);
        if (position != limit) {
            throw new IOException("Protocol message end-group tag did not match expected tag.");
        }
        limit = oldLimit;
    }

    /** Skips the field of the given tag; false for an end-group tag. */
    public boolean skipField(int tag) throws IOException {
        switch (tag & 7) {
            case WireFormatMicro.WIRETYPE_VARINT:
                readRawVarint64();
                return true;
            case WireFormatMicro.WIRETYPE_FIXED64:
                skip(8);
                return true;
            case WireFormatMicro.WIRETYPE_LENGTH_DELIMITED:
                skip(readRawVarint32());
                return true;
            case WireFormatMicro.WIRETYPE_START_GROUP:
                while (true) {
                    int inner = readTag();
                    if (inner == 0 || !skipField(inner)) {
                        return true;
                    }
                }
            case WireFormatMicro.WIRETYPE_END_GROUP:
                return false;
            case WireFormatMicro.WIRETYPE_FIXED32:
                skip(4);
                return true;
            default:
                throw new IOException("Protocol message tag had invalid wire type.");
        }
    }

    private void skip(int size) throws IOException {
        checkAvailable(size);
        position += size;
    }

    private void checkAvailable(int size) throws IOException {
        if (size < 0 || position + size > limit) {
            throw new IOException("While parsing a protocol message, the input ended unexpectedly.");
        }
    }

    private int readRawVarint32() throws IOException {
        return (int) readRawVarint64();
    }

    private long readRawVarint64() throws IOException {
        int shift = 0;
        long result = 0;
        while (shift < 64) {
            checkAvailable(1);
            byte b = buffer[position++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
        throw new IOException("CodedInputStream encountered a malformed varint.");
    }
}
