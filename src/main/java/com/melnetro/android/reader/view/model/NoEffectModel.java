/*
 * Builds the same full-screen quad as FadeInOutModel: six vertices (clip x, y, texture u, v) in
 * two triangles taken from the GLModel corners, cached in a direct native-order FloatBuffer.
 * getNoEffectBuffer refills it when none exists or isChangeScreen is true. It returns null after
 * release until ensureData recreates the array.
 */
package com.melnetro.android.reader.view.model;

import com.melnetro.android.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class NoEffectModel extends GLModel {

	private FloatBuffer mNoEffectBuffer;
	private float[] mNoEffectDataArray = new float[24];

	public void fillData() {
		if (mNoEffectDataArray == null) {
			return;
		}
		// Corner 0 goes top-left, 1 bottom-left, 2 top-right and 3 bottom-right; bottom-left and
		// top-right are shared by both triangles.
		mNoEffectDataArray[0] = -1;
		mNoEffectDataArray[1] = 1;
		mNoEffectDataArray[2] = vertices[0].x;
		mNoEffectDataArray[3] = vertices[0].y;

		mNoEffectDataArray[4] = -1;
		mNoEffectDataArray[5] = -1;
		mNoEffectDataArray[6] = vertices[1].x;
		mNoEffectDataArray[7] = vertices[1].y;

		mNoEffectDataArray[8] = 1;
		mNoEffectDataArray[9] = 1;
		mNoEffectDataArray[10] = vertices[2].x;
		mNoEffectDataArray[11] = vertices[2].y;

		mNoEffectDataArray[12] = -1;
		mNoEffectDataArray[13] = -1;
		mNoEffectDataArray[14] = vertices[1].x;
		mNoEffectDataArray[15] = vertices[1].y;

		mNoEffectDataArray[16] = 1;
		mNoEffectDataArray[17] = -1;
		mNoEffectDataArray[18] = vertices[3].x;
		mNoEffectDataArray[19] = vertices[3].y;

		mNoEffectDataArray[20] = 1;
		mNoEffectDataArray[21] = 1;
		mNoEffectDataArray[22] = vertices[2].x;
		mNoEffectDataArray[23] = vertices[2].y;
		Logger.debug("GLFadeInOutModel", "mNoffectDataArray = " + mNoEffectDataArray);
	}

	public FloatBuffer getNoEffectBuffer(boolean isChangeScreen) {
		Logger.debug("CopyAndVoiceData", "mNoffectBuffer == null :" + (mNoEffectBuffer == null) + ", isChangeScreen :" + isChangeScreen);
		if (mNoEffectBuffer == null || isChangeScreen) {
			fillData();
			if (mNoEffectDataArray == null) {
				return mNoEffectBuffer;
			}
			// 96 bytes (24 floats × 4) in native order for GL; position(0) rewinds after put so
			// that reads start at the first vertex.
			ByteBuffer buffer = ByteBuffer.allocateDirect(mNoEffectDataArray.length * 4).order(ByteOrder.nativeOrder());
			mNoEffectBuffer = buffer.asFloatBuffer();
			mNoEffectBuffer.put(mNoEffectDataArray);
			mNoEffectBuffer.position(0);
		}
		return mNoEffectBuffer;
	}

	/**
	 * Unlike the release of the other two models, this leaves textureOffset as it was set.
	 */
	public void release() {
		if (mNoEffectBuffer != null) {
			mNoEffectBuffer.clear();
			mNoEffectBuffer = null;
		}
		mNoEffectDataArray = null;
	}

	public void ensureData() {
		if (mNoEffectDataArray == null) {
			mNoEffectDataArray = new float[24];
		}
	}

	/**
	 * Float count (24), or 0 once released.
	 */
	public int getDataCount() {
		return mNoEffectDataArray == null ? 0 : mNoEffectDataArray.length;
	}

}
