package com.melnetro.android.reader.view.curl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * One page's GL texture. The bitmap may be handed over on any thread; it is uploaded on the GL
 * thread at the next bind, so callers never touch GL themselves.
 */
public class GLPageTexture {

    /**
     * 0 until the first bind on the current GL context. initGL drops it after a context loss.
     */
    private int textureId = 0;

    private Bitmap bitmap;

    private int bgColor;

    private boolean dirty = true;

    /**
     * False until a bitmap has actually been uploaded; the page is then drawn in its background
     * colour.
     */
    private boolean hasContent = false;

    /**
     * Keeps the bitmap and background colour for the next upload.
     */
    public synchronized void setBitmap(Bitmap bitmap, int bgColor) {
        this.bitmap = bitmap;
        this.bgColor = bgColor;
        dirty = true;
    }

    public synchronized int getBgColor() {
        return bgColor;
    }

    /**
     * The bitmap's pixels changed in place: upload them again at the next bind.
     */
    public synchronized void invalidate() {
        dirty = true;
    }

    /**
     * Forgets the texture name of a lost GL context. Call on the GL thread once the new context
     * exists.
     */
    public synchronized void initGL() {
        textureId = 0;
        hasContent = false;
        dirty = true;
    }

    /**
     * Binds the texture to the active unit, uploading a pending bitmap first. Returns whether the
     * texture holds page content.
     */
    public synchronized boolean bind() {
        if (textureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Page bitmaps are seldom power-of-two sized, which GLES 2.0 allows only with clamping.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        if (dirty) {
            dirty = false;
            if (bitmap != null && !bitmap.isRecycled()) {
                TextureUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                hasContent = true;
            }
        }
        return hasContent;
    }
}
