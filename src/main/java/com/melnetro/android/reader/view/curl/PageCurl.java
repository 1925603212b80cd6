package com.melnetro.android.reader.view.curl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One page as a grid mesh that can be curled around a cylinder. Coordinates are the renderer's
 * (see CurlRenderer.getPageRect): y grows upwards and a rect's top is its larger y.
 *
 * curl(pos, dir, radius): the fold line runs through pos at right angles to dir. The part of the
 * page on the far side of the line from dir is wrapped around a cylinder of the given radius that
 * touches the page along the line, and what is left of it after half a turn lies flat on top,
 * reaching back along dir. The rest of the page stays flat.
 */
public class PageCurl {

    /**
     * Five floats per vertex: x, y, z, then texture s, t. A sixth carries the shade.
     */
    static final int FLOATS_PER_VERTEX = 6;

    /**
     * Grid cells per side.
     */
    private final int splits;

    private final int vertexCount;

    private final int indexCount;

    /**
     * Page fractions of each vertex: u from left to right, v from top to bottom.
     */
    private final float[] gridU;
    private final float[] gridV;

    private final float[] vertexData;

    private final FloatBuffer vertexBuffer;

    private final ShortBuffer indexBuffer;

    private final RectF rect = new RectF();

    private final GLPageTexture texture = new GLPageTexture();

    /**
     * A left page shows its texture mirrored, as the back of a turned page does.
     */
    private boolean leftPage = false;

    private boolean landscape = false;

    /**
     * Texture margins from setMargins: the part of the bitmap past the view's long side, and in
     * landscape the part taken by the status bar.
     */
    private float margin = 0f;
    private float landMargin = 0f;

    public PageCurl(int maxCurlSplits) {
        splits = Math.max(1, maxCurlSplits);
        int side = splits + 1;
        vertexCount = side * side;
        indexCount = splits * splits * 6;
        gridU = new float[vertexCount];
        gridV = new float[vertexCount];
        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                gridU[row * side + col] = (float) col / splits;
                gridV[row * side + col] = (float) row / splits;
            }
        }
        vertexData = new float[vertexCount * FLOATS_PER_VERTEX];
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        short[] indices = new short[indexCount];
        int i = 0;
        for (int row = 0; row < splits; row++) {
            for (int col = 0; col < splits; col++) {
                short topLeft = (short) (row * side + col);
                short topRight = (short) (topLeft + 1);
                short bottomLeft = (short) (topLeft + side);
                short bottomRight = (short) (bottomLeft + 1);
                // Counter-clockwise with y up, so the front of a flat page faces the viewer.
                indices[i++] = topLeft;
                indices[i++] = bottomLeft;
                indices[i++] = topRight;
                indices[i++] = topRight;
                indices[i++] = bottomLeft;
                indices[i++] = bottomRight;
            }
        }
        indexBuffer = ByteBuffer.allocateDirect(indexCount * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);
        reset();
    }

    /**
     * Called on the GL thread when a new GL context exists.
     */
    public void initGL() {
        texture.initGL();
    }

    public GLPageTexture getTexture() {
        return texture;
    }

    public synchronized void setPageRect(RectF r) {
        rect.set(r);
    }

    public synchronized void setLeftPage(boolean leftPage) {
        this.leftPage = leftPage;
    }

    public synchronized void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public synchronized void setMargins(float margin, float landBottomMargin) {
        this.margin = margin;
        this.landMargin = landBottomMargin;
    }

    /**
     * Lays the page flat in its rect.
     */
    public synchronized void reset() {
        for (int i = 0; i < vertexCount; i++) {
            float x = rect.left + gridU[i] * (rect.right - rect.left);
            float y = rect.top - gridV[i] * (rect.top - rect.bottom);
            putVertex(i, x, y, 0f, 1f);
        }
    }

    /**
     * Curls the page. dir must be a unit vector; radius is in renderer units.
     */
    public synchronized void curl(PointF pos, PointF dir, float radius) {
        for (int i = 0; i < vertexCount; i++) {
            float x = rect.left + gridU[i] * (rect.right - rect.left);
            float y = rect.top - gridV[i] * (rect.top - rect.bottom);
            // Signed distance from the fold line, positive on the side dir points to.
            float d = (x - pos.x) * dir.x + (y - pos.y) * dir.y;
            if (d >= 0f) {
                putVertex(i, x, y, 0f, 1f);
                continue;
            }
            float arc = -d;
            float along;
            float z;
            float shade;
            if (radius > 0f && arc < Math.PI * radius) {
                float angle = arc / radius;
                along = -radius * (float) Math.sin(angle);
                z = radius * (1f - (float) Math.cos(angle));
                // Darker where the paper turns away from the light.
                shade = 1f - 0.3f * (float) Math.sin(angle);
            } else {
                // Past half a turn the page lies flat again, back up, on top of the rest.
                along = arc - (float) Math.PI * Math.max(radius, 0f);
                z = 2f * Math.max(radius, 0f);
                shade = 0.9f;
            }
            // Moves the point from distance d to distance along, keeping its place along the line.
            float shift = along - d;
            putVertex(i, x + dir.x * shift, y + dir.y * shift, z, shade);
        }
    }

    private void putVertex(int i, float x, float y, float z, float shade) {
        float u = leftPage ? 1f - gridU[i] : gridU[i];
        float v = gridV[i];
        float s;
        float t;
        if (landscape) {
            // The bitmap is laid on its side, as GLModel's flipped rect does.
            s = 1f - v * (1f - landMargin);
            t = u * (1f - margin);
        } else {
            s = u;
            t = v * (1f - margin);
        }
        int o = i * FLOATS_PER_VERTEX;
        vertexData[o] = x;
        vertexData[o + 1] = y;
        vertexData[o + 2] = z;
        vertexData[o + 3] = s;
        vertexData[o + 4] = t;
        vertexData[o + 5] = shade;
    }

    /**
     * Draws the mesh with the renderer's page program, whose texture unit 0 is already active.
     * Returns false when the page has no content yet, in which case nothing is drawn.
     */
    synchronized boolean draw(int positionLoc, int texCoordLoc, int shadeLoc) {
        if (!texture.bind()) {
            return false;
        }
        vertexBuffer.position(0);
        vertexBuffer.put(vertexData).position(0);
        int stride = FLOATS_PER_VERTEX * 4;
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        vertexBuffer.position(5);
        GLES20.glVertexAttribPointer(shadeLoc, 1, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(shadeLoc);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(shadeLoc);
        return true;
    }

    /**
     * A page-space point, as GLModel keeps its four texture corners.
     */
    public static class Vertex {
        public float x;
        public float y;
    }
}
