/*
 * Task for AdapterLinearLayout that marks the layout pressed at this task's position and redraws
 * it.
 */
package com.melnetro.android.ui;

class PressRunnable extends AdapterLinearLayout.PositionedTask {
	final AdapterLinearLayout mLL;

	PressRunnable(AdapterLinearLayout layout) {
		// PositionedTask is an inner class, so its constructor needs this enclosing instance.
		layout.super();
		mLL = layout;
	}

	@Override
	public void run() {
		mLL.setPressed(true);

		mLL.setPressedPosition(getPosition());
		mLL.invalidate();

		mLL.pressPending = false;
	}
}
