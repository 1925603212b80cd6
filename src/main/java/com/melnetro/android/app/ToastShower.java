/*
 * Runnable that shows a short toast on the activity. It reuses the activity's single Toast by
 * changing its text, skips show once the activity is finishing, and only prints any exception.
 */
package com.melnetro.android.app;

import android.widget.Toast;

class ToastShower implements Runnable {
	
	final BaseActivity activity;
	final String text;
		
	ToastShower(BaseActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			if (activity.toast == null) {
				activity.toast = Toast.makeText(activity, text,
						Toast.LENGTH_SHORT);
			} else {
				activity.toast.setText(text);
			}
			
			if (!activity.isFinishing()) {
				activity.toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
