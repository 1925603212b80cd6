/*
 * Called by TimeReceiver once per broadcast, with no data passed.
 */
package com.melnetro.android.reader.receiver;

public interface TimeListener {
	void onTimeChanged();
}
