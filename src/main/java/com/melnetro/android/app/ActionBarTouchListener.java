/*
 * Forwards each touch on the listened view to the gesture detector, which recognises gestures; its
 * result tells Android whether the touch was consumed.
 */
package com.melnetro.android.app;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ActionBarTouchListener implements View.OnTouchListener {
	
	final ActionBar actionBar;
	final GestureDetector gestureDetector;
	
	ActionBarTouchListener(ActionBar actionBar, GestureDetector gestureDetector) {
		this.actionBar = actionBar;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
}
