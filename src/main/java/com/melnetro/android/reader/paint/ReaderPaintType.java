/*
 * Picks which PaintSpec ReaderPaint.createPaint builds and caches for each use* method.
 */
package com.melnetro.android.reader.paint;

public enum ReaderPaintType {

	PAINT_TITLE_TYPE,

	PAINT_BUTTON_TYPE,

	PAINT_TIP_TYPE,

	PAINT_TOP_TYPE,

	PAINT_BOTTOM_TYPE,

}
