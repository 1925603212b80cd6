package com.melnetro.android.reader.view.curl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.melnetro.android.reader.PageTurningMode;
import com.melnetro.android.reader.view.model.FadeInOutModel;
import com.melnetro.android.reader.view.model.NoEffectModel;
import com.melnetro.android.reader.view.model.ShadowModel;
import com.melnetro.android.utils.Logger;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL ES 2.0 renderer of the reader page. In simulation mode it draws the curl pages added to it;
 * in the other modes it draws the current, previous and next page bitmaps through the buffers of
 * the source's GL models.
 *
 * Render coordinates: the view is 2 high (y from -1 at the bottom to 1 at the top) and keeps its
 * aspect ratio in x. Page rect 2 covers the view; page rect 1 is the same size just left of it,
 * where a turned page lies.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "CurlRenderer";

    /**
     * What the renderer asks of the view it draws for.
     */
    public interface PageSource {
        /** Runs first in every frame, on the GL thread: animation steps and buffer updates. */
        void prepareFrame();

        void onViewSizeChanged(int width, int height);

        /** A new GL context exists; curl pages must drop their old texture names. */
        void onSurfaceReady();

        PageTurningMode getPageTurningMode();

        ShadowModel getGLSmoothModel();

        FadeInOutModel getGLFadeInOutModel();

        NoEffectModel getGLNoEffectModel();

        FloatBuffer getFadeInOutBuffer();

        FloatBuffer getNoEffectBuffer();

        /** The gradient strip drawn at the moving edge in smooth mode. */
        FloatBuffer getShadowBuffer();

        /** Float count of the fade-in or no-effect buffer. */
        int getBufLength();

        /** Float count of the shadow buffer. */
        int getShadowLength();

        int getGLShadowColor();

        boolean needsTextureUpdate();

        void setTextureChange(boolean textureChange);

        int getViewMode();

        boolean isPageIdle();

        int getViewWidth();

        int getDirection();

        int getBgColor();

        Bitmap getCurrentBitmap();

        Bitmap getPreBitmap();

        Bitmap getNextBitmap();
    }

    private static final String PAGE_VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "attribute float aShade;\n"
            + "varying vec2 vTexCoord;\n"
            + "varying float vShade;\n"
            + "void main() {\n"
            + "  vTexCoord = aTexCoord;\n"
            + "  vShade = aShade;\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "}\n";

    /**
     * The back of a page shows its bitmap faintly through the paper colour.
     */
    private static final String PAGE_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D sTexture;\n"
            + "uniform vec4 uBackColor;\n"
            + "uniform float uAlpha;\n"
            + "uniform float uTwoSided;\n"
            + "varying vec2 vTexCoord;\n"
            + "varying float vShade;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vTexCoord);\n"
            + "  if (uTwoSided > 0.5 && !gl_FrontFacing) {\n"
            + "    color = mix(color, uBackColor, 0.8);\n"
            + "  }\n"
            + "  gl_FragColor = vec4(color.rgb * vShade, uAlpha);\n"
            + "}\n";

    private static final String SHADOW_VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aColor;\n"
            + "varying vec4 vColor;\n"
            + "void main() {\n"
            + "  vColor = aColor;\n"
            + "  gl_Position = aPosition;\n"
            + "}\n";

    private static final String SHADOW_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform vec3 uShadowColor;\n"
            + "varying vec4 vColor;\n"
            + "void main() {\n"
            + "  gl_FragColor = vec4(uShadowColor, vColor.a);\n"
            + "}\n";

    private final PageSource source;

    private final ShaderProgram pageProgram = new ShaderProgram();

    private final ShaderProgram shadowProgram = new ShaderProgram();

    private boolean programsReady = false;

    private final List<PageCurl> pages = new ArrayList<PageCurl>();

    /**
     * Index 1 is the left page rect, index 2 the right one; index 0 is unused.
     */
    private final RectF[] pageRects = {new RectF(), new RectF(), new RectF()};

    private final float[] projection = new float[16];

    private final float[] identity = new float[16];

    private int viewportWidth;

    private int viewportHeight;

    private volatile int backgroundColor = Color.WHITE;

    /**
     * Textures of the flat modes: the page on the left of the moving edge and the one on its
     * right.
     */
    private final GLPageTexture leftTexture = new GLPageTexture();
    private final GLPageTexture rightTexture = new GLPageTexture();
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    public CurlRenderer(PageSource source) {
        this.source = source;
        Matrix.setIdentityM(identity, 0);
        Matrix.setIdentityM(projection, 0);
    }

    /**
     * 1 for the left page rect, 2 for the right one; any other value gives the right one.
     */
    public RectF getPageRect(int page) {
        return page == 1 ? pageRects[1] : pageRects[2];
    }

    /**
     * Turns a point in view pixels into render coordinates, in place.
     */
    public void mapTouchPoint(PointF pt) {
        RectF r = pageRects[2];
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }
        pt.x = r.left + pt.x / viewportWidth * (r.right - r.left);
        pt.y = r.top - pt.y / viewportHeight * (r.top - r.bottom);
    }

    /**
     * Pages are drawn in the order they were added, later ones on top.
     */
    public void addPage(PageCurl page) {
        synchronized (pages) {
            if (page != null && !pages.contains(page)) {
                pages.add(page);
            }
        }
    }

    public void removePage(PageCurl page) {
        synchronized (pages) {
            pages.remove(page);
        }
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * The page bitmaps changed in place: every texture is uploaded again at the next frame.
     */
    public void refresh() {
        synchronized (pages) {
            for (PageCurl page : pages) {
                page.getTexture().invalidate();
            }
        }
        leftTexture.invalidate();
        rightTexture.invalidate();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        try {
            pageProgram.build(PAGE_VERTEX_SHADER, PAGE_FRAGMENT_SHADER);
            shadowProgram.build(SHADOW_VERTEX_SHADER, SHADOW_FRAGMENT_SHADER);
            programsReady = true;
        } catch (Exception e) {
            programsReady = false;
            Logger.error(TAG, "shader build failed: " + e.getMessage());
        }
        leftTexture.initGL();
        rightTexture.initGL();
        leftBitmap = null;
        rightBitmap = null;
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        source.onSurfaceReady();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewportWidth = width;
        viewportHeight = height;
        float ratio = height == 0 ? 1f : (float) width / height;
        pageRects[2].set(-ratio, 1f, ratio, -1f);
        pageRects[1].set(-3f * ratio, 1f, -ratio, -1f);
        Matrix.orthoM(projection, 0, -ratio, ratio, -1f, 1f, -10f, 10f);
        source.onViewSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        source.prepareFrame();
        int bg = backgroundColor;
        GLES20.glClearColor(Color.red(bg) / 255f, Color.green(bg) / 255f, Color.blue(bg) / 255f, 1f);
        GLES20.glClearDepthf(1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (!programsReady) {
            return;
        }
        PageTurningMode mode = source.getPageTurningMode();
        if (mode == PageTurningMode.SIMULATION) {
            drawCurlPages();
        } else {
            updateFlatTextures();
            if (mode == PageTurningMode.SMOOTH) {
                drawSmooth();
            } else if (mode == PageTurningMode.FADEIN) {
                drawFade();
            } else {
                drawFlat(source.getNoEffectBuffer(), source.getBufLength() / 4, leftTexture, 1f);
            }
        }
    }

    private void usePageProgram(float[] matrix, boolean twoSided, float alpha) {
        pageProgram.use();
        GLES20.glUniformMatrix4fv(pageProgram.getLocation("uMVPMatrix"), 1, false, matrix, 0);
        GLES20.glUniform1i(pageProgram.getLocation("sTexture"), 0);
        GLES20.glUniform1f(pageProgram.getLocation("uTwoSided"), twoSided ? 1f : 0f);
        GLES20.glUniform1f(pageProgram.getLocation("uAlpha"), alpha);
        int bg = source.getBgColor();
        GLES20.glUniform4f(pageProgram.getLocation("uBackColor"),
                Color.red(bg) / 255f, Color.green(bg) / 255f, Color.blue(bg) / 255f, 1f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Later pages win where they lie at the same depth, so the curl covers the page under it.
     */
    private void drawCurlPages() {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDisable(GLES20.GL_BLEND);
        usePageProgram(projection, true, 1f);
        int position = pageProgram.getLocation("aPosition");
        int texCoord = pageProgram.getLocation("aTexCoord");
        int shade = pageProgram.getLocation("aShade");
        synchronized (pages) {
            for (PageCurl page : pages) {
                page.draw(position, texCoord, shade);
            }
        }
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Turning to the previous page, it comes in on the left over the current one. Otherwise the
     * current page moves out on the left over the next one.
     */
    private void updateFlatTextures() {
        int bg = source.getBgColor();
        Bitmap left;
        Bitmap right;
        if (source.getDirection() == 5) {
            left = source.getPreBitmap();
            right = source.getCurrentBitmap();
        } else {
            left = source.getCurrentBitmap();
            right = source.getNextBitmap();
        }
        boolean changed = source.needsTextureUpdate();
        if (changed || left != leftBitmap) {
            leftTexture.setBitmap(left, bg);
            leftBitmap = left;
        }
        if (changed || right != rightBitmap) {
            rightTexture.setBitmap(right, bg);
            rightBitmap = right;
        }
        if (changed) {
            source.setTextureChange(false);
        }
    }

    /**
     * Draws count vertices of a buffer laid out as clip x, y, then texture s, t.
     */
    private void drawFlat(FloatBuffer buffer, int count, GLPageTexture texture, float alpha) {
        if (buffer == null || count <= 0) {
            return;
        }
        usePageProgram(identity, false, alpha);
        if (!texture.bind()) {
            return;
        }
        int position = pageProgram.getLocation("aPosition");
        int texCoord = pageProgram.getLocation("aTexCoord");
        int shade = pageProgram.getLocation("aShade");
        buffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, buffer);
        GLES20.glEnableVertexAttribArray(position);
        buffer.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, buffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttrib1f(shade, 1f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        buffer.position(0);
    }

    /**
     * The smooth model's buffer holds two six-vertex halves: the moving page left of the edge,
     * then the still page right of it. The gradient strip follows at the edge.
     */
    private void drawSmooth() {
        ShadowModel model = source.getGLSmoothModel();
        FloatBuffer halves = model != null ? model.getShadowBuffer() : null;
        if (halves != null) {
            drawFlat(halves, 6, leftTexture, 1f);
            FloatBuffer right = halves.duplicate();
            right.position(24);
            drawFlat(right.slice(), 6, rightTexture, 1f);
        }
        FloatBuffer shadow = source.getShadowBuffer();
        int count = source.getShadowLength() / 6;
        if (shadow == null || count <= 0) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        shadowProgram.use();
        int c = source.getGLShadowColor();
        GLES20.glUniform3f(shadowProgram.getLocation("uShadowColor"),
                Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f);
        int position = shadowProgram.getLocation("aPosition");
        int color = shadowProgram.getLocation("aColor");
        shadow.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 24, shadow);
        GLES20.glEnableVertexAttribArray(position);
        shadow.position(2);
        GLES20.glVertexAttribPointer(color, 4, GLES20.GL_FLOAT, false, 24, shadow);
        GLES20.glEnableVertexAttribArray(color);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(color);
        shadow.position(0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * The page on the right shows through as the left one fades with the model's offset: a full
     * view width shows only the left page.
     */
    private void drawFade() {
        FloatBuffer buffer = source.getFadeInOutBuffer();
        int count = source.getBufLength() / 4;
        FadeInOutModel model = source.getGLFadeInOutModel();
        int width = source.getViewWidth();
        float alpha = 1f;
        if (model != null && width > 0) {
            alpha = Math.max(0f, Math.min(1f, model.getTextureOffset() / width));
        }
        drawFlat(buffer, count, rightTexture, 1f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawFlat(buffer, count, leftTexture, alpha);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
