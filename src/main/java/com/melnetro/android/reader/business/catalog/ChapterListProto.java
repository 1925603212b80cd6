/*
 * Protobuf-micro messages for a chapter catalog: ChapterInfoMessage carries thirteen optional
 * scalar fields for one chapter, and ChapterListMessage carries a repeated field 1 of those
 * messages. Each message writes, sizes and reads its fields by the same field numbers, so writeTo,
 * getSerializedSize and the read loop must change together. Reading loops over tags until end of
 * input, routing known tags to setters and skipping others through parseUnknownField. parseFrom
 * builds a fresh list, while mergeFrom on an existing message appends items or overwrites scalars.
 */
package com.melnetro.android.reader.business.catalog;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder only; both messages are static nested types and it keeps no state of its own.
 */
public final class ChapterListProto {
    /**
     * Each field has its own "set" flag. writeTo and getSerializedSize include a field only when that flag is
     * true, so a field set to "" or 0 is still written, while an untouched field is left out.
     */
    public static final class ChapterInfoMessage extends MessageMicro {
        /**
         * After reading, every field present in the input reports true here, because readFields
         * stores values through the setters.
         */
        public boolean hasUserId() {
            return userIdSet;
        }
        private boolean userIdSet;
        /**
         * Strings default to the empty string rather than null, so getters return "" for unset
         * fields.
         */
        private String userId = "";
        public String getUserId() {
            return userId;
        }

        /**
         * Setters store the value as given and return this so calls chain, e.g. new
         * ChapterInfoMessage().setUserId(u).setOrder(3).
         */
        public ChapterInfoMessage setUserId(String value) {
            userIdSet = true;
            userId = value;
            return this;
        }

        public boolean hasChapterId() {
            return chapterIdSet;
        }
        private boolean chapterIdSet;
        private String chapterId = "";
        public String getChapterId() {
            return chapterId;
        }

        public ChapterInfoMessage setChapterId(String value) {
            chapterIdSet = true;
            chapterId = value;
            return this;
        }

        public boolean hasChapterName() {
            return chapterNameSet;
        }
        private boolean chapterNameSet;
        private String chapterName = "";
        public String getChapterName() {
            return chapterName;
        }

        public ChapterInfoMessage setChapterName(String value) {
            chapterNameSet = true;
            chapterName = value;
            return this;
        }

        public boolean hasVolumeId() {
            return volumeIdSet;
        }
        private boolean volumeIdSet;
        private String volumeId = "";
        public String getVolumeId() {
            return volumeId;
        }

        public ChapterInfoMessage setVolumeId(String value) {
            volumeIdSet = true;
            volumeId = value;
            return this;
        }

        public boolean hasVolumeName() {
            return volumeNameSet;
        }
        private boolean volumeNameSet;
        private String volumeName = "";
        public String getVolumeName() {
            return volumeName;
        }

        public ChapterInfoMessage setVolumeName(String value) {
            volumeNameSet = true;
            volumeName = value;
            return this;
        }

        public boolean hasOrder() {
            return orderSet;
        }
        private boolean orderSet;
        /**
         * Defaults equal the protobuf zero values, so getOrder returns 0 both when unset and when
         * set to 0; only hasOrder tells the two apart.
         */
        private int order = 0;
        public int getOrder() {
            return order;
        }

        public ChapterInfoMessage setOrder(int value) {
            orderSet = true;
            order = value;
            return this;
        }

        public boolean hasZid() {
            return zidSet;
        }
        private boolean zidSet;
        private int zid = 0;
        public int getZid() {
            return zid;
        }

        public ChapterInfoMessage setZid(int value) {
            zidSet = true;
            zid = value;
            return this;
        }

        public boolean hasContentUrl() {
            return contentUrlSet;
        }
        private boolean contentUrlSet;
        private String contentUrl = "";
        public String getContentUrl() {
            return contentUrl;
        }

        public ChapterInfoMessage setContentUrl(String value) {
            contentUrlSet = true;
            contentUrl = value;
            return this;
        }

        public boolean hasUpdateTime() {
            return updateTimeSet;
        }
        private boolean updateTimeSet;
        /**
         * Field 9 is the only 64-bit integer and is written as an int64 varint.
         */
        private long updateTime = 0L;
        public long getUpdateTime() {
            return updateTime;
        }

        public ChapterInfoMessage setUpdateTime(long value) {
            updateTimeSet = true;
            updateTime = value;
            return this;
        }

        public boolean hasIsFree() {
            return isFreeSet;
        }
        private boolean isFreeSet;
        private int isFree = 0;
        public int getIsFree() {
            return isFree;
        }

        public ChapterInfoMessage setIsFree(int value) {
            isFreeSet = true;
            isFree = value;
            return this;
        }

        public boolean hasPaid() {
            return paidSet;
        }
        private boolean paidSet;
        private int paid = 0;
        public int getPaid() {
            return paid;
        }

        public ChapterInfoMessage setPaid(int value) {
            paidSet = true;
            paid = value;
            return this;
        }

        public boolean hasOrderId() {
            return orderIdSet;
        }
        private boolean orderIdSet;
        private int orderId = 0;
        public int getOrderId() {
            return orderId;
        }

        public ChapterInfoMessage setOrderId(int value) {
            orderIdSet = true;
            orderId = value;
            return this;
        }

        public boolean hasFinalPrice() {
            return finalPriceSet;
        }
        private boolean finalPriceSet;
        /**
         * Field 13 is a fixed 32-bit float, so its encoded size does not depend on the value.
         */
        private float finalPrice = 0F;
        public float getFinalPrice() {
            return finalPrice;
        }

        public ChapterInfoMessage setFinalPrice(float value) {
            finalPriceSet = true;
            finalPrice = value;
            return this;
        }

        /**
         * Writes fields 1 to 13 in ascending order. The field numbers must stay in step with
         * getSerializedSize and with the tag constants in readFields.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasUserId()) {
                // Strings go out as UTF-8 bytes preceded by their length.
                output.writeString(1, getUserId());
            }
            if (hasChapterId()) {
                output.writeString(2, getChapterId());
            }
            if (hasChapterName()) {
                output.writeString(3, getChapterName());
            }
            if (hasVolumeId()) {
                output.writeString(4, getVolumeId());
            }
            if (hasVolumeName()) {
                output.writeString(5, getVolumeName());
            }
            if (hasOrder()) {
                // int32 fields are varints; as in standard protobuf a negative value takes ten
                // bytes on the wire.
                output.writeInt32(6, getOrder());
            }
            if (hasZid()) {
                output.writeInt32(7, getZid());
            }
            if (hasContentUrl()) {
                output.writeString(8, getContentUrl());
            }
            if (hasUpdateTime()) {
                output.writeInt64(9, getUpdateTime());
            }
            if (hasIsFree()) {
                output.writeInt32(10, getIsFree());
            }
            if (hasPaid()) {
                output.writeInt32(11, getPaid());
            }
            if (hasOrderId()) {
                output.writeInt32(12, getOrderId());
            }
            if (hasFinalPrice()) {
                output.writeFloat(13, getFinalPrice());
            }
        }

        /**
         * -1 means no size has been computed yet. getSerializedSize overwrites it on every call, but
         * setters do not reset it, so after changing a field call getSerializedSize rather than
         * getCachedSize to get a current size.
         */
        private int memoizedSize = -1;
        @Override
        public int getCachedSize() {
            // Computes lazily only on the first call; later calls return the stored value.
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        @Override
        public int getSerializedSize() {
            // Adds the tag and payload size of each present field; e.g. with only userId "ab" set
            // the size is 1 tag byte + 1 length byte + 2 = 4.
            int size = 0;
            if (hasUserId()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getUserId());
            }
            if (hasChapterId()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getChapterId());
            }
            if (hasChapterName()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getChapterName());
            }
            if (hasVolumeId()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getVolumeId());
            }
            if (hasVolumeName()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getVolumeName());
            }
            if (hasOrder()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getOrder());
            }
            if (hasZid()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getZid());
            }
            if (hasContentUrl()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getContentUrl());
            }
            if (hasUpdateTime()) {
                size += CodedOutputStreamMicro.computeInt64Size(9, getUpdateTime());
            }
            if (hasIsFree()) {
                size += CodedOutputStreamMicro.computeInt32Size(10, getIsFree());
            }
            if (hasPaid()) {
                size += CodedOutputStreamMicro.computeInt32Size(11, getPaid());
            }
            if (hasOrderId()) {
                size += CodedOutputStreamMicro.computeInt32Size(12, getOrderId());
            }
            if (hasFinalPrice()) {
                size += CodedOutputStreamMicro.computeFloatSize(13, getFinalPrice());
            }
            // Stored so getCachedSize can answer without recomputing.
            memoizedSize = size;
            return size;
        }


        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
            // readFields returns the concrete ChapterInfoMessage type; fields absent from the
            // input keep their current values.
            return readFields(input);
        }

        public ChapterInfoMessage readFields(CodedInputStreamMicro input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of input, which ends the loop normally.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags are (field number << 3) | wire type: 10 is field 1 with type 2
                    // (length-delimited), 48 is field 6 with type 0 (varint), 72 is field 9 with
                    // type 0.
                    case 10: {
                        setUserId(input.readString());
                        break;
                    }
                    case 18: {
                        setChapterId(input.readString());
                        break;
                    }
                    case 26: {
                        setChapterName(input.readString());
                        break;
                    }
                    case 34: {
                        setVolumeId(input.readString());
                        break;
                    }
                    case 42: {
                        setVolumeName(input.readString());
                        break;
                    }
                    case 48: {
                        setOrder(input.readInt32());
                        break;
                    }
                    case 56: {
                        setZid(input.readInt32());
                        break;
                    }
                    case 66: {
                        setContentUrl(input.readString());
                        break;
                    }
                    case 72: {
                        setUpdateTime(input.readInt64());
                        break;
                    }
                    case 80: {
                        setIsFree(input.readInt32());
                        break;
                    }
                    case 88: {
                        setPaid(input.readInt32());
                        break;
                    }
                    case 96: {
                        setOrderId(input.readInt32());
                        break;
                    }
                    // 109 = 13 × 8 + 5, field 13 with the 32-bit wire type; a float sent under any
                    // other wire type reaches default and is skipped.
                    case 109: {
                        setFinalPrice(input.readFloat());
                        break;
                    }
                    default: {
                        // parseUnknownField skips fields this message does not know; a false
                        // result, as at an end-group tag, stops reading and returns what was read
                        // so far.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }


    }

    /**
     * Each item is written as a length-delimited embedded message under field 1.
     */
    public static final class ChapterListMessage extends MessageMicro {
        /**
         * Starts as the shared immutable empty list, so nothing may be added through getItems
         * before the first addItem; after that getItems returns the live list itself.
         */
        private List<ChapterInfoMessage> items = Collections.emptyList();
        public List<ChapterInfoMessage> getItems() {
            return items;
        }

        public ChapterListMessage addItem(ChapterInfoMessage value) {
            // Rejecting null here keeps every element usable by writeTo and getSerializedSize,
            // which call into each item.
            if (value == null) {
                throw new NullPointerException();
            }
            // Replaces the immutable empty list before the first add; a non-empty list is appended
            // to in place.
            if (items.isEmpty()) {
                items = new ArrayList<ChapterInfoMessage>();
            }
            items.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (ChapterInfoMessage element : getItems()) {
                // Each item is written with its byte length before its contents, so items read
                // back in insertion order.
                output.writeMessage(1, element);
            }
        }

        /**
         * Same memoization rule as in ChapterInfoMessage: -1 until getSerializedSize first runs.
         */
        private int memoizedSize = -1;
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (ChapterInfoMessage element : getItems()) {
                // Counts the tag, the length varint and the item's own size; e.g. a 4-byte item
                // adds 1 + 1 + 4 = 6.
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            memoizedSize = size;
            return size;
        }


        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
            return readItems(input);
        }

        /**
         * Each tag 10 creates a new item, fills it through readMessage and appends it, so repeated
         * reads into one message keep appending.
         */
        public ChapterListMessage readItems(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // An empty stream ends here with no items, and getItems then still returns
                        // the immutable empty list.
                        return this;
                    case 10: {
                        ChapterInfoMessage subItems = new ChapterInfoMessage();
                        // readMessage limits reading to the declared length, so the item's own
                        // loop sees tag 0 when it reaches that limit.
                        input.readMessage(subItems);
                        addItem(subItems);
                        break;
                    }
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Starts from an empty message, so the result holds only the items in this input.
         */
        public static ChapterListMessage parseFrom(CodedInputStreamMicro input) throws IOException {
            return new ChapterListMessage().readItems(input);
        }
    }

}
