/*
 * Base for the screen-quad models: it holds four texture-coordinate corners that subclasses copy
 * into their vertex arrays, plus a texture offset. The constructor sets the full 0..1 rect, and
 * setBottomTexture later narrows it and stores bottomYTexture and bottomTexture for ShadowModel's
 * rotated mapping.
 */
package com.melnetro.android.reader.view.model;

import com.melnetro.android.reader.view.curl.PageCurl;
import com.melnetro.android.utils.Logger;

public class GLModel {
	// 四个纹理坐标点
	protected final PageCurl.Vertex[] vertices = new PageCurl.Vertex[4];
	private float textureOffset = 0.0f;
	private float secondaryOffset = 0.0f;
	protected float bottomYTexture = 1.0f;
	protected float bottomTexture = 0.0f;
	
	public GLModel() {
		initVertices();
	}

	private void initVertices() {
		for (int i = 0; i < 4; i++) {
			vertices[i] = new PageCurl.Vertex();
		}
		setRect(0, 0, 1, 1);
	}

	/**
	 * Corner order is 0 = (left, bottom), 1 = (left, top), 2 = (right, bottom), 3 = (right, top).
	 * Subclasses place corner 0 at the screen top-left, 1 at bottom-left, 2 at top-right and 3 at
	 * bottom-right.
	 */
	protected void setRect(float left, float bottom, float right,
			float top) {
		vertices[0].x = left;
		vertices[0].y = bottom;
		vertices[1].x = left;
		vertices[1].y = top;
		vertices[2].x = right;
		vertices[2].y = bottom;
		vertices[3].x = right;
		vertices[3].y = top;
	}
	
	/**
	 * Turns the corners a quarter turn: 0 = (right, bottom), 1 = (left, bottom), 2 = (right, top),
	 * 3 = (left, top), so vertices[0].x becomes right.
	 */
	protected void setRectFlipped(float left, float bottom, float right,
			float top) {
		vertices[0].x = right;
		vertices[0].y = bottom;
		vertices[1].x = left;
		vertices[1].y = bottom;
		vertices[2].x = right;
		vertices[2].y = top;
		vertices[3].x = left;
		vertices[3].y = top;
	}

	/**
	 * factor trims the v range, so factor 0.2 gives bottomYTexture 0.8. index shapes the rect only
	 * when flipped, where it becomes the left u; otherwise it is only stored.
	 */
	public void setBottomTexture(float factor, float index, boolean isFlipped) {
		bottomYTexture = 1.0f - factor;
		bottomTexture = index;
		if (isFlipped) {
			setRectFlipped(bottomTexture, 0.0f, 1.0f, bottomYTexture);
			Logger.debug("GLModel", "横屏时底部纹理映射：" + bottomTexture + " ,横屏时右边的间距mBottomYTexture："+bottomYTexture);
		} else {
			setRect(0.0f, 0.0f, 1.0f, bottomYTexture);
		}
	}

	public float getTextureOffset() {
		return textureOffset;
	}

	public void setTextureOffset(float textureOffset) {
		this.textureOffset = textureOffset;
	}

	public void resetTextureOffset() {
		textureOffset = 0.0f;
	}

}
