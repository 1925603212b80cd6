/*
 * TextView that keeps a MarqueeFocusListener registered as a pre-draw listener while it is
 * attached to a window, and that does not take a press from a parent that is already pressed.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	private ViewTreeObserver.OnPreDrawListener preDrawListener = new MarqueeFocusListener(this);
	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Added on attach and removed on detach, so the listener is taken off the observer when
		// the view leaves the window.
		getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
	}

	@Override
	public void setPressed(boolean pressed) {
		ViewParent direParent = getParent();
		// A press is skipped only when the parent is a View that is itself pressed; releasing
		// (false) always goes through, so the pressed state still clears.
		if (!(pressed && direParent != null && direParent instanceof View && ((View) direParent).isPressed())) {
			super.setPressed(pressed);
		}
	}

	

}
