/*
 * Wrappers over the GLUtils texture uploads that skip the call when the bitmap is null or
 * recycled, so such a bitmap leaves the bound texture unchanged.
 */
package com.melnetro.android.reader.view.curl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

/**
 * 纹理工具
 * 主要用于检查传进去的bitmap参数的合法性
 */
public class TextureUtils {

    public static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texImage2D(target, level, bitmap, border);
        }
    }

    public static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texSubImage2D(target, level, xoffset, yoffset, bitmap);
        }
    }
}
