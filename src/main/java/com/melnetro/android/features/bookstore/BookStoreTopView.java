/*
 * Drives the book store title bar's transparency from the web page's vertical scroll.
 * applyOpenOffset turns the page's header height into a scroll range and turns scroll tracking on.
 * setScrollTopOffset then maps each offset to an alpha from 0 to 1 for the background, shadow and
 * corner. It swaps text and icon between dark and white when alpha crosses 0.5 and fades the text
 * out near that crossing. resetStyle turns tracking off, and the bar starts opaque with dark text.
 */
package com.melnetro.android.features.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.Logger;

/**
 * 书城顶部标题栏，透明度随网页滚动变化。
 */
public class BookStoreTopView extends RelativeLayout {

	private static final boolean DEBUG = false;

	private TextView title;
	private View cornerView;
	private View shadowTipView;
	private ImageView searchBtn;

	private boolean isOpen;//是否可下拉有标题栏
	private int maxFlingOffset;

	final float midAlpha = 0.5f;
	final float minAlpha = 0f;
	final float maxAlpha = 1f;
	final float cornerMinAlpha = 0.2f;

	final float epsilon = 0.001f;
	final float tolerance = 0.001f;

	/**
	 * Current bar alpha; it starts at 1 and is recomputed from scroll 0 when the bar opens.
	 */
	private float mAlpha;

	public BookStoreTopView (Context context) {
		super(context);

		mAlpha = maxAlpha;
		init(context);
	}

	public BookStoreTopView (Context context, AttributeSet attrs) {
		super(context, attrs);

		mAlpha = maxAlpha;
		init(context);
	}

	public BookStoreTopView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mAlpha = maxAlpha;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_store_top_layout, this);
		cornerView = findViewById(R.id.store_top_corner);
		shadowTipView = findViewById(R.id.store_top_shadow);
		searchBtn = (ImageView) findViewById(R.id.store_top_icon);
		title = (TextView) findViewById(R.id.store_top_text);

		this.setBackgroundColor(Color.WHITE);

		setAlphaStyle(true);//start with dark text and icon
		setAlphaState(true);
	}

	public void resetStyle() {
		isOpen = false;
		setAlphaStyle(true);

		//保持其它状态不变
	}

	public void applyOpenOffset(int offsetHeight) {
		int height = this.getMeasuredHeight();
		int dpHeight = DisplayUtils.dpToPx(getContext(), offsetHeight);
		// Scroll range in px over which the bar fades in. Example: 200 dp at 3x density is 600 px;
		// with a 150 px bar the range is 450 and tracking turns on, while a range of 0 or less
		// leaves it off. The bar must already be measured.
		maxFlingOffset = dpHeight - height;
		isOpen = maxFlingOffset > 0;

		if (DEBUG) {
			Logger.error("BookStoreTopView", "BookStoreTopView.openAction: mIsOpen=" + isOpen
					+ ",mHeight=" + height + ",mWebHeight=" + dpHeight + ",mMaxFlingOffset=" + maxFlingOffset);
		}

		setScrollTopOffset(0);
	}

	public void setScrollTopOffset(int scrollY) {
		if (isOpen) {
			float oldAlpha = mAlpha;
			mAlpha = computeAlpha(scrollY);

			if (Math.abs(oldAlpha - mAlpha) < epsilon)
				return;

			// Only a strict crossing of 0.5 swaps text and icon colours; landing exactly on 0.5
			// does not. The first call after opening moves alpha from 1 to 0, a crossing, so white
			// text and icons are set.
			boolean isInverse = (oldAlpha > midAlpha && mAlpha < midAlpha)
					|| (oldAlpha < midAlpha && mAlpha > midAlpha);
			if (isInverse) {
				setAlphaStyle(mAlpha > midAlpha);
			}

			setBackgroundAlpha(mAlpha);
			shadowTipView.setAlpha(mAlpha);
			cornerView.setAlpha(cornerMinAlpha + mAlpha * (1f - cornerMinAlpha));
			// Text alpha is V-shaped around 0.5: bar alpha 0 or 1 gives 1, 0.25 or 0.75 gives 0.5,
			// and 0.5 gives 0, so the text is hidden while its colour swaps.
			float alphaForText = (mAlpha > midAlpha) ?
					(mAlpha - midAlpha) / safeDivisor(midAlpha) :
					1f - mAlpha / safeDivisor(midAlpha);
			title.setAlpha(alphaForText);
			searchBtn.setAlpha(alphaForText);

			if (DEBUG) {
				Logger.error("BookStoreTopView", "BookStoreTopView.setScrollTopOffset:" + scrollY + ", alpha=" + mAlpha);
			}
		}
	}

	private void setAlphaState(boolean isVisible) {
		title.setAlpha(maxAlpha);
		searchBtn.setAlpha(maxAlpha);
		cornerView.setAlpha(isVisible ? maxAlpha : cornerMinAlpha);
		setBackgroundAlpha(isVisible ? maxAlpha : minAlpha);
	}

	private void setAlphaStyle(boolean isOverIndex) {
		title.setTextColor(getResources().getColor(isOverIndex ? R.color.store_top_textView_gray : R.color.common_white));
		searchBtn.setImageResource(isOverIndex ? R.drawable.icon_search_black : R.drawable.icon_search_white);

		if (DEBUG) {
			Logger.info("BookStoreTopView", "BookStoreTopView.setAlphaStyle:isOverIndex=" + isOverIndex);
		}
	}

	private void setBackgroundAlpha(float backgroundAlpha) {
		Drawable d = getBackground();
		if (d != null) {
			d.setAlpha((int)(0xFF*backgroundAlpha));
		}
	}

	/**
	 * Linear within the range and clamped outside it. Example: with a range of 450, scrollY 225
	 * gives 0.5, anything above 450 gives 1 and a negative value gives 0.
	 */
	private float computeAlpha(int scrollY) {
		return (scrollY > maxFlingOffset) ? maxAlpha : (
				(scrollY < 0) ? minAlpha : scrollY/safeDivisor(maxFlingOffset)
		);
	}

	private float safeDivisor(float alpha) {
		return Math.abs(alpha) < epsilon ? tolerance : alpha;
	}
}
