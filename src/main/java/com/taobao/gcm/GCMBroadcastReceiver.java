/*
 * Forwards incoming broadcasts to a service. A Runnable handed to l.i checks for the GCM RECEIVE
 * action and, on a match, starts the service named by getGCMIntentServiceClassName with all extras
 * copied from the broadcast. Any Throwable from handing off the Runnable is swallowed.
 */
package com.taobao.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.android.agoo.f.l;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			final Context contextt = context;
			final Intent intentt = intent;
			l.i(new Runnable() {
				@Override
				public void run() {
					String GCMStr = "com.google.android.c2dm.intent.RECEIVE";
					if (GCMStr.equals(intentt.getAction())) {
						Intent intent1 = new Intent();
						intent1.setClassName(contextt, getGCMIntentServiceClassName(contextt));
						intent1.putExtras(intentt);
						contextt.startService(intent1);
					}
				}
			});
		} catch (Throwable e) {
		}
	}

	/**
	 * Subclasses can override this to route messages to another service class.
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.taobao.gcm.GCMIntentService";
	}

}
