/*
 * Builds the vertex data for a page frame with a drop shadow. updateShadow fills twelve vertices
 * (x, y, u, v) for two screen quads split at clip x = -1 + 2 * factor and copies them into a
 * direct native-order FloatBuffer. createGradientBuffer separately builds six coloured vertices
 * (x, y, r, g, b, a) for a shadow band that starts at the same split. Which texture mapping is
 * used depends on the rect that GLModel last set. After release, updateShadow makes no new buffer
 * until ensureData is called, and getShadowBuffer returns null.
 */
package com.melnetro.android.reader.view.model;

import android.graphics.Color;

import com.melnetro.android.utils.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShadowModel extends GLModel {

	/**
	 * Static, so every instance shares it; it is 0 until the first updateShadow sets it to 0.001,
	 * which starts the right quad just past the left quad's edge.
	 */
	private static float shadowOffset = 0.0f; // 后半部分顶点在x方向上的微小偏移
	private FloatBuffer gradientBuffer;
	private FloatBuffer mShadowBuffer;
	/**
	 * Four triangles of three vertices with four floats each: the first 24 floats cover the left
	 * quad and the last 24 cover the right quad.
	 */
	private float[] mShadowDataArray = new float[48];
	/**
	 * Six vertices of six floats (x, y, r, g, b, a) forming the two triangles of the shadow band.
	 */
	private float[] gradientDataArray = new float[36];
	/**
	 * RGBA of the band's left edge (indices 0-3) and right edge (4-7), each channel in 0..1.
	 */
	private float[] shadowColors = new float[8];

	public ShadowModel() {
		initShadowColors();
	}

	/**
	 * Color returns channels as 0..255 ints, so each is divided by 255 for GL. 0x44000000 gives
	 * black with alpha 0x44 / 255, and TRANSPARENT gives all zeros.
	 */
	private void initShadowColors() {
		shadowColors[0] = Color.red(0x44000000) / 255.0f;
		shadowColors[1] = Color.green(0x44000000) / 255.0f;
		shadowColors[2] = Color.blue(0x44000000) / 255.0f;
		shadowColors[3] = Color.alpha(0x44000000) / 255.0f;

		shadowColors[4] = Color.red(Color.TRANSPARENT) / 255.0f;
		shadowColors[5] = Color.green(Color.TRANSPARENT) / 255.0f;
		shadowColors[6] = Color.blue(Color.TRANSPARENT) / 255.0f;
		shadowColors[7] = Color.alpha(Color.TRANSPARENT) / 255.0f;
	}

	/**
	 * position counts floats, not bytes or vertices; with four floats per vertex, 2 starts reads
	 * at the first u. It has no effect before the first updateShadow.
	 */
	public void setBufferPosition(final int position) {
		if (mShadowBuffer != null) {
			mShadowBuffer.position(position);
		}
	}

	public void updateShadow(float factor) {
		if (mShadowBuffer != null) {
			mShadowBuffer.clear();
		}
		shadowOffset = 0.001f;
		// In the shown callers vertices[0].x is 1 only after setRectFlipped with right = 1 (the
		// flipped setBottomTexture path), which needs the rotated mapping. setRect leaves it at
		// left = 0, which selects the side mapping.
		if (CommonUtils.floatEquals(vertices[0].x, 1.0f)) {
			fillShadowData(factor);
		}
		else {
			fillShadowSideData(factor);
		}
	
		// Every call allocates a new 192-byte direct buffer. If the array was released, the old
		// buffer stays cleared instead of being replaced.
		if (mShadowDataArray != null) {
			ByteBuffer buffer = ByteBuffer.allocateDirect(
					mShadowDataArray.length * 4).order(
					ByteOrder.nativeOrder());
			mShadowBuffer = buffer.asFloatBuffer();
			mShadowBuffer.put(mShadowDataArray);
			mShadowBuffer.position(0);
		}
	}

	/**
	 * The left quad spans clip x from -1 to -1 + 2 * factor and shows u from vertices.x + (1 -
	 * factor) to the right edge. The right quad starts shadowOffset further right and shows u from
	 * vertices.x + factor onward. With the default rect and factor 0.25, x -1..-0.5 shows u
	 * 0.75..1, and x -0.499..1 shows u 0.25..1.
	 */
	private void fillShadowSideData(float factor) {
		if (mShadowDataArray == null) {
			return;
		}
		float diff = 1.0f - factor;
		mShadowDataArray[0] = -1;
		mShadowDataArray[1] = 1;
		mShadowDataArray[2] = vertices[0].x + diff;
		mShadowDataArray[3] = vertices[0].y;

		mShadowDataArray[4] = -1;
		mShadowDataArray[5] = -1;
		mShadowDataArray[6] = vertices[1].x + diff;
		mShadowDataArray[7] = vertices[1].y;

		mShadowDataArray[8] = -1 + 2 * factor;
		mShadowDataArray[9] = 1;
		mShadowDataArray[10] = vertices[2].x;
		mShadowDataArray[11] = vertices[2].y;

		mShadowDataArray[12] = -1;
		mShadowDataArray[13] = -1;
		mShadowDataArray[14] = vertices[1].x + diff;
		mShadowDataArray[15] = vertices[1].y;

		mShadowDataArray[16] = -1 + 2 * factor;
		mShadowDataArray[17] = -1;
		mShadowDataArray[18] = vertices[3].x;
		mShadowDataArray[19] = vertices[3].y;

		mShadowDataArray[20] = -1 + 2 * factor;
		mShadowDataArray[21] = 1;
		mShadowDataArray[22] = vertices[2].x;
		mShadowDataArray[23] = vertices[2].y;

		mShadowDataArray[24] = -1 + 2 * factor + shadowOffset;
		mShadowDataArray[25] = 1;
		mShadowDataArray[26] = vertices[0].x + factor;
		mShadowDataArray[27] = vertices[0].y;

		mShadowDataArray[28] = -1 + 2 * factor + shadowOffset;
		mShadowDataArray[29] = -1;
		mShadowDataArray[30] = vertices[1].x + factor;
		mShadowDataArray[31] = vertices[1].y;

		mShadowDataArray[32] = 1;
		mShadowDataArray[33] = 1;
		mShadowDataArray[34] = vertices[2].x;
		mShadowDataArray[35] = vertices[2].y;

		mShadowDataArray[36] = -1 + 2 * factor + shadowOffset;
		mShadowDataArray[37] = -1;
		mShadowDataArray[38] = vertices[1].x + factor;
		mShadowDataArray[39] = vertices[1].y;

		mShadowDataArray[40] = 1;
		mShadowDataArray[41] = -1;
		mShadowDataArray[42] = vertices[3].x;
		mShadowDataArray[43] = vertices[3].y;

		mShadowDataArray[44] = 1;
		mShadowDataArray[45] = 1;
		mShadowDataArray[46] = vertices[2].x;
		mShadowDataArray[47] = vertices[2].y;

	}

	/**
	 * Reads bottomYTexture (b) and bottomTexture instead of the corners, and maps screen x to
	 * texture v and screen y to u (u is 1 at the top and bottomTexture at the bottom). With b 0.8
	 * and factor 0.25, bottomY is 0.2 and bottomYY 0.6, so the left quad shows v 0.6..0.8 and the
	 * right quad v 0.2..0.8. Nothing is written once the array is released.
	 */
	public void fillShadowData(final float factor) {
		if (mShadowDataArray != null) {
			float bottomY = bottomYTexture * factor;
			float bottomYY = bottomYTexture - bottomY;
			mShadowDataArray[0] = -1;
			mShadowDataArray[1] = 1;
			mShadowDataArray[2] = 1;
			mShadowDataArray[3] = bottomYY;

			mShadowDataArray[4] = -1;
			mShadowDataArray[5] = -1;
			mShadowDataArray[6] = bottomTexture;
			mShadowDataArray[7] = bottomYY;

			mShadowDataArray[8] = -1 + 2 * factor;
			mShadowDataArray[9] = 1;
			mShadowDataArray[10] = 1;
			mShadowDataArray[11] = bottomYTexture;

			mShadowDataArray[12] = -1;
			mShadowDataArray[13] = -1;
			mShadowDataArray[14] = bottomTexture;
			mShadowDataArray[15] = bottomYY;

			mShadowDataArray[16] = -1 + 2 * factor;
			mShadowDataArray[17] = -1;
			mShadowDataArray[18] = bottomTexture;
			mShadowDataArray[19] = bottomYTexture;

			mShadowDataArray[20] = -1 + 2 * factor;
			mShadowDataArray[21] = 1;
			mShadowDataArray[22] = 1;
			mShadowDataArray[23] = bottomYTexture;

			mShadowDataArray[24] = -1 + 2 * factor + shadowOffset;
			mShadowDataArray[25] = 1;
			mShadowDataArray[26] = 1;
			mShadowDataArray[27] = bottomY;

			mShadowDataArray[28] = -1 + 2 * factor + shadowOffset;
			mShadowDataArray[29] = -1;
			mShadowDataArray[30] = bottomTexture;
			mShadowDataArray[31] = bottomY;

			mShadowDataArray[32] = 1;
			mShadowDataArray[33] = 1;
			mShadowDataArray[34] = 1;
			mShadowDataArray[35] = bottomYTexture;

			mShadowDataArray[36] = -1 + 2 * factor + shadowOffset;
			mShadowDataArray[37] = -1;
			mShadowDataArray[38] = bottomTexture;
			mShadowDataArray[39] = bottomY;

			mShadowDataArray[40] = 1;
			mShadowDataArray[41] = -1;
			mShadowDataArray[42] = bottomTexture;
			mShadowDataArray[43] = bottomYTexture;

			mShadowDataArray[44] = 1;
			mShadowDataArray[45] = 1;
			mShadowDataArray[46] = 1;
			mShadowDataArray[47] = bottomYTexture;
		}
	}

	public FloatBuffer getShadowBuffer() {
		return mShadowBuffer;
	}
	
	/**
	 * Drops the shadow array and buffer and resets textureOffset, but keeps the gradient array and
	 * gradient buffer.
	 */
	public void release() {
		if (mShadowBuffer != null) {
			mShadowBuffer.clear();
			mShadowBuffer = null;
		}
		mShadowDataArray = null;
		resetTextureOffset();
	}

	public void ensureData() {
		if (mShadowDataArray == null) {
			mShadowDataArray = new float[48];
		}
	}

	public int getDataCount() {
		// Counts vertices (12), unlike the float counts of the other models, and gives 0 after
		// release.
		return mShadowDataArray == null ? 0 : mShadowDataArray.length / 4; // 每个顶点4个浮点数，共12个顶点
	}

	/**
	 * The band runs from clip x = 2 * factor - 1, the same split used by updateShadow, to 60 /
	 * shadowWidth units further right. For example, factor 0.5 and shadowWidth 600 give left 0 and
	 * right 0.1. The left-edge vertices carry the shadow colour and the right-edge vertices are
	 * transparent, so GL interpolation fades the band. A shadowWidth of 0 makes right infinite.
	 */
	public FloatBuffer createGradientBuffer(final int shadowWidth,
			final float factor) {
		// The previous buffer is only cleared and dropped, and each call allocates a new 144-byte
		// direct buffer.
		if (gradientBuffer != null) {
			gradientBuffer.clear();
		}
		float left = (float) (2 * factor - 1);
		float top = 1;
		float bottom = -1;
		float right = (float) (2 * (factor + (30.0f / shadowWidth)) - 1);

		gradientDataArray[0] = left;
		gradientDataArray[1] = top;
		gradientDataArray[2] = shadowColors[0];
		gradientDataArray[3] = shadowColors[1];
		gradientDataArray[4] = shadowColors[2];
		gradientDataArray[5] = shadowColors[3];

		gradientDataArray[6] = left;
		gradientDataArray[7] = bottom;
		gradientDataArray[8] = shadowColors[0];
		gradientDataArray[9] = shadowColors[1];
		gradientDataArray[10] = shadowColors[2];
		gradientDataArray[11] = shadowColors[3];

		gradientDataArray[12] = right;
		gradientDataArray[13] = top;
		gradientDataArray[14] = shadowColors[4];
		gradientDataArray[15] = shadowColors[5];
		gradientDataArray[16] = shadowColors[6];
		gradientDataArray[17] = shadowColors[7];

		gradientDataArray[18] = left;
		gradientDataArray[19] = bottom;
		gradientDataArray[20] = shadowColors[0];
		gradientDataArray[21] = shadowColors[1];
		gradientDataArray[22] = shadowColors[2];
		gradientDataArray[23] = shadowColors[3];

		gradientDataArray[24] = right;
		gradientDataArray[25] = bottom;
		gradientDataArray[26] = shadowColors[4];
		gradientDataArray[27] = shadowColors[5];
		gradientDataArray[28] = shadowColors[6];
		gradientDataArray[29] = shadowColors[7];

		gradientDataArray[30] = right;
		gradientDataArray[31] = top;
		gradientDataArray[32] = shadowColors[4];
		gradientDataArray[33] = shadowColors[5];
		gradientDataArray[34] = shadowColors[6];
		gradientDataArray[35] = shadowColors[7];

		ByteBuffer buffer = ByteBuffer.allocateDirect(gradientDataArray.length * 4).order(
				ByteOrder.nativeOrder());
		gradientBuffer = buffer.asFloatBuffer();
		gradientBuffer.put(gradientDataArray);
		gradientBuffer.position(0);
		return gradientBuffer;
	}

	/**
	 * Float count (36) of the gradient array, six vertices of six floats each; release does not
	 * change it.
	 */
	public int getShadowLength() {
		return gradientDataArray.length;
	}

}
