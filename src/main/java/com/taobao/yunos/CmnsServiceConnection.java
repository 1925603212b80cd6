/*
 * Receives a binding to a service and, once it connects, asks the binder's a interface for an id
 * through Rf. A non-empty id is saved as cmns_device_token in pref_cmns and sent as channel "3"
 * through IntentUtil.sendOtherChannel.
 */
package com.taobao.yunos;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.a.a;

import org.android.agoo.intent.IntentUtil;

final class CmnsServiceConnection implements ServiceConnection {
	final Context context;

	CmnsServiceConnection(Context context) {
		this.context = context;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Log.d("CmnsRegistar", "cmns register pack[" + className.getPackageName() + "]");
		try {
			String id = null;
			// A null interface or an empty id leaves the preferences untouched, and any Throwable
			// is logged, not rethrown.
			a cmnsService = a.a_2.d(service);
			if (cmnsService != null) {
				id = cmnsService.Rf();
				if (!TextUtils.isEmpty(id)) {
					Log.d("CmnsRegistar", "cmns register id[" + id + "]");
					SharedPreferences.Editor editor = context.getSharedPreferences("pref_cmns", Context.MODE_MULTI_PROCESS).edit();
					if (!TextUtils.isEmpty(id)) {
						editor.putString("cmns_device_token", id);
					}
					editor.commit();
					IntentUtil.sendOtherChannel(context, id, "3");
				}
			}
		} catch (Throwable e) {
			Log.w("CmnsRegistar", "onServiceConnected", e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Only logs; the stored token is kept.
		Log.d("CmnsRegistar", "cmnsDisconnected pack[" + className.getPackageName() + "]");
	}
}
