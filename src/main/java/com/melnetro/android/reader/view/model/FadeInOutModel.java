/*
 * Turns the GLModel corners into a full-screen quad of six vertices in two triangles, each vertex
 * stored as clip x, y followed by texture u, v, and caches it in a direct native-order
 * FloatBuffer. getFadeInOutBuffer rebuilds the buffer when none exists or the screen changed, and
 * otherwise hands back the cached one. After release it returns null until ensureData restores the
 * array.
 */
package com.melnetro.android.reader.view.model;

import com.melnetro.android.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FadeInOutModel extends GLModel {

	private FloatBuffer mFadeInOutBuffer;
	private float[] mFadeInOutDataArray = new float[24];

	public void fillData() {
		if (mFadeInOutDataArray == null) {
			return;
		}
		// Triangle one is top-left, bottom-left, top-right; triangle two is bottom-left,
		// bottom-right, top-right. Corner 0 is drawn at the screen's top-left, so with the default
		// 0..1 rect texture v 0 appears at the top.
		mFadeInOutDataArray[0] = -1;
		mFadeInOutDataArray[1] = 1;
		mFadeInOutDataArray[2] = vertices[0].x;
		mFadeInOutDataArray[3] = vertices[0].y;

		mFadeInOutDataArray[4] = -1;
		mFadeInOutDataArray[5] = -1;
		mFadeInOutDataArray[6] = vertices[1].x;
		mFadeInOutDataArray[7] = vertices[1].y;

		mFadeInOutDataArray[8] = 1;
		mFadeInOutDataArray[9] = 1;
		mFadeInOutDataArray[10] = vertices[2].x;
		mFadeInOutDataArray[11] = vertices[2].y;

		mFadeInOutDataArray[12] = -1;
		mFadeInOutDataArray[13] = -1;
		mFadeInOutDataArray[14] = vertices[1].x;
		mFadeInOutDataArray[15] = vertices[1].y;

		mFadeInOutDataArray[16] = 1;
		mFadeInOutDataArray[17] = -1;
		mFadeInOutDataArray[18] = vertices[3].x;
		mFadeInOutDataArray[19] = vertices[3].y;

		mFadeInOutDataArray[20] = 1;
		mFadeInOutDataArray[21] = 1;
		mFadeInOutDataArray[22] = vertices[2].x;
		mFadeInOutDataArray[23] = vertices[2].y;
		Logger.debug("GLFadeInOutModel", "mFadeInOutDataArray = "
				+ mFadeInOutDataArray);
	}

	public FloatBuffer getFadeInOutBuffer(boolean isChangeScreen) {
		Logger.debug("CopyAndVoiceData", "mFadeInOutBuffer == null :"
				+ (mFadeInOutBuffer == null)+ ", isChangeScreen :"+isChangeScreen);
		if (mFadeInOutBuffer == null || isChangeScreen) {
			fillData();
			if (mFadeInOutDataArray == null) {
				return mFadeInOutBuffer;
			}
			// 24 floats × 4 bytes = 96 bytes of direct, native-order memory that GL can read;
			// position(0) after put makes reads start at the first vertex.
			ByteBuffer tfbBuffer = ByteBuffer.allocateDirect(
					mFadeInOutDataArray.length * 4).order(
					ByteOrder.nativeOrder());
			mFadeInOutBuffer = tfbBuffer.asFloatBuffer();
			mFadeInOutBuffer.put(mFadeInOutDataArray);
			mFadeInOutBuffer.position(0);
		}
		return mFadeInOutBuffer;
	}
	
	public void release() {
		if (mFadeInOutBuffer != null) {
			mFadeInOutBuffer.clear();
			mFadeInOutBuffer = null;
		}
		// With the array gone, fillData and getFadeInOutBuffer do nothing until ensureData is
		// called.
		mFadeInOutDataArray = null;
		resetTextureOffset();
	}

	public void ensureData() {
		if (mFadeInOutDataArray == null) {
			mFadeInOutDataArray = new float[24];
		}
	}

	/**
	 * Counts floats (24), not vertices, and gives 0 once released.
	 */
	public int getDataCount() {
		return mFadeInOutDataArray == null ? 0 : mFadeInOutDataArray.length;
	}

}
