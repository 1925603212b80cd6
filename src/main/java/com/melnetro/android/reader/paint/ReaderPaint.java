/*
 * Keeps one anti-aliased, left-aligned Paint and restyles it by ReaderPaintType through the use*
 * methods. Each one calls applyPaintType, which takes the type's PaintSpec from the cache or
 * builds it with createPaint, then copies its color, size and typeface onto this paint. The
 * styling stays until the next use* call.
 */
package com.melnetro.android.reader.paint;

import android.content.Context;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 画笔需要指定画笔类型，根据画笔类型自动配置相应画笔的主题式样（颜色、大小、样式等），减少每次使用画笔时的配置代码。
 * </p>
 */
public class ReaderPaint extends Paint {

	/**
	 * Keyed by the type's toString, so each type's spec is built at most once per instance.
	 */
	private Map<String, PaintSpec> paintCache = new HashMap<String, PaintSpec>();

	private ReaderPaintType paintType;

	private Context mContext;

	public ReaderPaint(Context context) {
		super(Paint.ANTI_ALIAS_FLAG);
		mContext = context;
		setTextAlign(Paint.Align.LEFT);
	}

	private void applyPaintType(ReaderPaintType type) {
		PaintSpec spec = paintCache.get(type.toString());
		if (spec == null) {
			spec = createPaint(type);
			paintCache.put(type.toString(), spec);
		}
		setColor(spec.getTextColor());
		// Color is copied every time, but size and typeface only when the type differs from the
		// last one applied, so a setTextSize made between two useTitlePaint calls survives the
		// second call.
		if (this.paintType != type) {
			this.paintType = type;
			setTextSize(spec.getTextSize());
			setTypeface(spec.getTypeface());
		}
	}

	private PaintSpec createPaint(ReaderPaintType type) {
		BaseReaderPaint paint = null;
		switch (type) {
		case PAINT_TITLE_TYPE:
			paint = new TitlePaint(mContext);
			break;
		case PAINT_BOTTOM_TYPE:
			paint = new BottomPaint(mContext);
			break;
		case PAINT_TOP_TYPE:
			paint = new TopPaint(mContext);
			break;
		case PAINT_BUTTON_TYPE:
			paint = new ButtonPaint(mContext);
			break;
		case PAINT_TIP_TYPE:
			paint = new TipPaint(mContext);
			break;
		default:
			break;
		}
		return paint;
	}

	/**
	 * 使用标题画笔
	 */
	public void useTitlePaint() {
		applyPaintType(ReaderPaintType.PAINT_TITLE_TYPE);
	}

	/**
	 * 使用顶部画笔
	 */
	public void useTopPaint() {
		applyPaintType(ReaderPaintType.PAINT_TOP_TYPE);
	}

	/**
	 * 使用底部画笔
	 */
	public void useBottomPaint() {
		applyPaintType(ReaderPaintType.PAINT_BOTTOM_TYPE);
	}

	/**
	 * 使用按钮画笔
	 */
	public void useButtonPaint() {
		applyPaintType(ReaderPaintType.PAINT_BUTTON_TYPE);
	}

	/**
	 * 使用提示画笔
	 */
	public void useTipPaint() {
		applyPaintType(ReaderPaintType.PAINT_TIP_TYPE);
	}

}
