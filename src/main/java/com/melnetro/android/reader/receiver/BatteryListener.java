package com.melnetro.android.reader.receiver;

/**
 * Receives the battery charge as a percentage, such as 87.5, from BatteryInfoReceiver.
 */
public interface BatteryListener {
	void onBatteryChanged(float charge);
}
