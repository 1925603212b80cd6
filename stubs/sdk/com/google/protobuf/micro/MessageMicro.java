/*
 * Stand-in for protobuf-micro's MessageMicro (com.google.protobuf.micro), which no registry serves.
 * Only what the reader's catalog messages call; the bytes are the protobuf wire format.
 */
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    /** The size computed by the last getSerializedSize call. */
    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    public byte[] toByteArray() {
        byte[] result = new byte[getSerializedSize()];
        try {
            CodedOutputStreamMicro output = CodedOutputStreamMicro.newInstance(result);
            writeTo(output);
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException", e);
        }
        return result;
    }

    /** Skips a field this message does not know; false at an end-group tag. */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
