/*
 * Stand-in for protobuf-micro's wire format constants (com.google.protobuf.micro).
 */
package com.google.protobuf.micro;

final class WireFormatMicro {
    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_FIXED64 = 1;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;
    static final int WIRETYPE_START_GROUP = 3;
    static final int WIRETYPE_END_GROUP = 4;
    static final int WIRETYPE_FIXED32 = 5;

    static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }

    private WireFormatMicro() {
    }
}
