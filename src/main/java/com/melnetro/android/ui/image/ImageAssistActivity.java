/*
 * Runs an image pick or capture flow for a delegate taken from the static pendingDelegate, which
 * onCreate clears so each delegate is used once. The intent extra chooses select (10001, also the
 * default) or capture (10002). Results with either request code go back to the delegate, and the
 * activity finishes after any result.
 */
package com.melnetro.android.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class ImageAssistActivity extends Activity {
	private ImageAssistDelegate delegate;
	private static ImageAssistDelegate pendingDelegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		delegate = pendingDelegate;
		pendingDelegate = null;
		// Without a delegate there is nothing to run, so the activity closes at once.
		if (delegate == null) {
			finish();
			return;
		}
		final Intent intent = getIntent();
		// A missing intent or extra falls back to 10001, the select path.
		final int type = intent != null? intent.getIntExtra("intent_request_type", 10001) : 10001;
		if (type == 10001) {
			delegate.selectImage(this);
		} else if (type == 10002) {
			// Other type values start nothing, and the activity stays open.
			delegate.captureImage(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if ((requestCode == 10001 ||
				requestCode == 10002) && delegate != null) {
			delegate.onActivityResult(requestCode, resultCode, intent);
		}

		// Runs for every request code, including codes not passed to the delegate.
		finish();
	}

}
