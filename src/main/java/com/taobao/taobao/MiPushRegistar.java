/*
 * Decides whether Xiaomi push is used on this device and manages its registration. checkDevice
 * reports enable or disable through a g request and e.q, based on the device brand and the
 * installed service's version. register either re-sends a stored registration id or starts a
 * thread that calls MiPushClient.registerPush. unregister clears that id on a new thread. The
 * pref_xiaomi key xiaomi_regid is the shared state that hasMiPushDeviceToken reads.
 */
package com.taobao.taobao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import org.android.Config;
import org.android.agoo.AgooSettings;
import org.android.agoo.a.e;
import org.android.agoo.intent.IntentUtil;
import org.android.agoo.net.async.g;

public class MiPushRegistar {

	private static final String TAG = "MiPushRegistar";
	private static final String PACKAGE_XIAOMI = "com.xiaomi.xmsf";
	/**
	 * Lowercased so the brand comparison in checkDevice ignores case.
	 */
	private static final String XIAOMI = "Xiaomi".toLowerCase();
	private static String phoneBrand = Build.BRAND;

	public static boolean checkDevice(final Context context) {
		boolean flag = false;
		try {
			PackageManager pm = context.getPackageManager();
			// Only Xiaomi-branded devices go on to the version check. For example, brand "XIAOMI"
			// lowercases to a match, while any other brand takes the disable path.
			if (TextUtils.equals(XIAOMI, phoneBrand.toLowerCase())) {
				PackageInfo pi = pm.getPackageInfo(PACKAGE_XIAOMI, PackageManager.GET_SERVICES);
				// A service version of 105 or higher enables MiPush and sends that version as a
				// header. A lower version, such as 104, disables it.
				if (pi != null && pi.versionCode >= 105) {
					g request = new g(context, "enableMipush");
					Map headers = Config.getConnectHeader(context);
					headers.put("versionCode", Integer.toString(pi.versionCode));
					request.m(headers);
					e.q(context, "enableMipush", Integer.toString(pi.versionCode));
					Log.d(TAG, "MiPushRegistar checkDevice flag=true");
					flag = true;
				} else {
					new g(context, "disableMipush").m(Config.getConnectHeader(context));
					e.q(context, "disableMipush", null);
					Log.d(TAG, "MiPushRegistar checkDevice flag=false");
				}
			} else {
				new g(context, "disableMipush").m(Config.getConnectHeader(context));
				e.q(context, "disableMipush", null);
				Log.d(TAG, "MiPushRegistar checkDevice flag=false");
			}
		} catch (Throwable ex) {
			new g(context, "disableMipush").m(Config.getConnectHeader(context));
			e.q(context, "disableMipush", null);
			Log.d(TAG, "MiPushRegistar checkDevice error=" + ex);
			Log.d(TAG, "MiPushRegistar checkDevice flag=false");
		}
		return flag;
	}

	public static void register(final Context context, final String appId, final String appKey) {
		try {
			Log.d(TAG, "mipush register begin...........");
			// When the device is already registered and a non-empty id is stored, the id is
			// re-sent as channel "1" and no new registration starts.
			if (AgooSettings.isRegistered(context) && hasMiPushDeviceToken(context)) { //已经注册成功
				SharedPreferences preferences = context.getSharedPreferences("pref_xiaomi", Context.MODE_MULTI_PROCESS);
				String regId = preferences.getString("xiaomi_regid", "");
				Log.d(TAG, "mipush register report...........regId=" + regId);
				if (!TextUtils.isEmpty(regId)) {
					IntentUtil.sendOtherChannel(context, regId, "1");
					return;
				}
			}
			final Runnable xiaomiRegisterTask = new Runnable() {
				@Override
				public void run() {
					registerMiPush(appId, appKey, context);
				}
			};
			// Registration runs on its own thread, so register returns before MiPushClient is
			// called.
			Thread thread = new Thread(xiaomiRegisterTask);
			thread.start();
		} catch (Throwable e) {
		}
	}

	//注册小米推送
	static void registerMiPush(String appId, String appKey, Context context) {
		// Registers only when no id is stored or AgooSettings reports a timeout; otherwise it does
		// nothing.
		if (!hasMiPushDeviceToken(context) || AgooSettings.hasRegisterTimeout(context)) {
			try {
				MiPushClient.registerPush(context, appId, appKey);
			} catch (Throwable e) {
				Log.d(TAG, "registerMiPush handleRegistrar error=" + e);
			}
		}
	}

	public static boolean hasMiPushDeviceToken(Context context) {
		try {
			SharedPreferences preferences = context.getSharedPreferences("pref_xiaomi", Context.MODE_MULTI_PROCESS);
			String deviceToken = preferences.getString("xiaomi_regid", "");
			if (!TextUtils.isEmpty(deviceToken)) {
				return true;
			}
		} catch (Throwable e) {
		}
		return false;
	}

	public static void unregister(final Context context) {
		try {
			final Runnable xiaomiRegisterTask = new Runnable() {
				@Override
				public void run() {
					MiPushClient.unregisterPush(context);
					// Removing the id after unregisterPush makes hasMiPushDeviceToken return
					// false, so a later register call goes through registerMiPush again.
					SharedPreferences preferences = context.getSharedPreferences("pref_xiaomi", Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove("xiaomi_regid");
					editor.commit();
				}
			};
			Thread thread = new Thread(xiaomiRegisterTask);
			thread.start();
		} catch (Throwable e) {
			Log.d(TAG, "MiPush unregister error=" + e);
		}
	}

}
