/*
 * Turns each battery broadcast into a percentage for the listener; after clearListener, broadcasts
 * are still received but dropped.
 */
package com.melnetro.android.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryInfoReceiver extends BroadcastReceiver {
	private BatteryListener listener;

	public BatteryInfoReceiver(BatteryListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Level times 100, divided by scale in float: level 7 with scale 8 gives 87.5; missing
		// extras default to 0 and 100.
		float charge = (float) (intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL, 0) * 100) / intent.getExtras().getInt(BatteryManager.EXTRA_SCALE, 100);
		if (listener != null) {
			listener.onBatteryChanged(charge);
		}
	}


	public void clearListener() {
		this.listener = null;
	}

}
