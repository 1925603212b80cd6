/*
 * Stand-in for the Athena layout and render engine's data classes (com.athena.android.sdk.DataObject),
 * an outside SDK that no registry serves. Only the members the reader uses, written from its callers.
 */
package com.athena.android.sdk;

import java.util.ArrayList;
import java.util.List;

public class DataObject {

    /** A reading position: chapter (context) and character offset in it (position). */
    public static class AthBookmark {
        public int bmType;
        public int context;
        public int position;
        public Object extra;

        public AthBookmark(int bmType, int context, int position, Object extra) {
            this.bmType = bmType;
            this.context = context;
            this.position = position;
            this.extra = extra;
        }
    }

    /** One table-of-contents entry; opts bit 2 = to pay, bit 4 = to fetch. */
    public static class AthTOC {
        public String title;
        public String uri;
        public int chapter;
        public int opts;
        public int level;
    }

    public static class AthChapterInfo {
        public int opts;
        public int innerBGColor;
        public AthOnlineInfo onlineInfo;
        public List<AthOnlineInfo> refsOnlineInfo;
    }

    public static class AthOnlineInfo {
        public int optBits;
        public String onlineUrl;
        public String innerPath;
        public String localPath;
        public int byteSize;
        public ArrayList<AthOnlineRelatedPage> relatedPages;
    }

    public static class AthOnlineRelatedPage {
        public int pageIndex;
    }

    /** A point in the laid-out text; endPos is the character offset just past it. */
    public static class AthKeyPoint {
        public int startPos;
        public int endPos;
    }

    public static class AthRectArea {
        public int startX;
        public int startY;
        public int endX;
        public int endY;

        public AthRectArea(int startX, int startY, int endX, int endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }
    }

    public static class AthObjImage {
        public String localPath;
        public int optionBits;
    }

    public static class AthObject {
        public AthObjImage image;
        public AthRectArea areaRect;
    }

    /** Page margins in engine units (pixels divided by the zoom). */
    public static class AthMargin {
        public int top;
        public int right;
        public int bottom;
        public int left;

        public AthMargin(int top, int right, int bottom, int left) {
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.left = left;
        }
    }

    /** Body text style; lineHeight and paraGap are multiples of the font size. */
    public static class AthStyleParam {
        public AthMargin margin;
        public String fontCJK;
        public String fontWesten;
        public float lineHeight;
        public int indentCJK;
        public int indentWesten;
        public float paraGap;
    }

    /** Chapter title style; sizes and margins are multiples of the body font size. */
    public static class AthTextHeaderStyle {
        public float size;
        public float hrSize;
        public float hrGap;
        public float bottomMargin;
        public float topMargin;
        public int styleOpt;
        public int color;
    }

    public static class AthTextStyleParam {
        public AthTextHeaderStyle chTitle;
    }

    public static class AthResParam {
        public int resType;
        public int srcType;
        public String localPath;
        public byte[] data;
    }

    /** Chapter text handed in by the app: dataString (dataSrcType 3) or the file cachedFile (2). */
    public static class AthCachedChapterData {
        public String title;
        public String encoding;
        public String dataString;
        public int dataSrcType;
        public int dataOffset;
        public int dataLen;
        public byte[] key;
        public String cachedFile;
    }

    public static class AthDecryptKey {
        public int keyType;
        public byte[] key1;
        public byte[] key2;

        public AthDecryptKey(int keyType, byte[] key1, byte[] key2) {
            this.keyType = keyType;
            this.key1 = key1;
            this.key2 = key2;
        }
    }

    /** Progress of an open or chapter generation: status 5 = done; errorCode below 0 = failed. */
    public static class AthFuncCtrl {
        public int errorCode;
        public int status;
        public int cmd;

        public void updateData() {
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }
    }

    public static class AthClearCanvasParam {
        public int color;
    }
}
