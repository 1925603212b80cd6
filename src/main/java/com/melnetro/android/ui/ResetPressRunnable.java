/*
 * Clears AdapterLinearLayout's press: reset, position -1, unpressed, then redraw.
 */
package com.melnetro.android.ui;

class ResetPressRunnable implements Runnable {
	final AdapterLinearLayout mLL;

	ResetPressRunnable(AdapterLinearLayout layout) {
		mLL = layout;
	}

	@Override
	public void run() {
		mLL.reset();

		mLL.setPressedPosition(-1);
		mLL.setPressed(false);
		mLL.invalidate();
	}
}
