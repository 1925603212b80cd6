/*
 * Wraps one SharedPreferences file with typed getters and setters for single keys. The constructor
 * picks the file: a null or empty name maps to the application's default preferences, and any
 * other name maps to a private named file. In debug builds a static map remembers which class
 * first opened each file name, and it logs an error when a different class opens the same name.
 * Each setter and remove uses commit, which writes synchronously, so the value is stored when the
 * call returns.
 */
package com.melnetro.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BaseSettings {

	public static final boolean DEBUG = com.melnetro.android.DebugSwitch.DEBUG;

	private static Map<String, String> classByFile = new HashMap<String, String>();

	protected final SharedPreferences prefs;

	public BaseSettings() {
		// An empty name makes getSharedPrefs fall back to the default preferences file.
		this("");
	}

	public BaseSettings(String fileName) {
		prefs = getSharedPrefs(BaseApplication.getAppContext(), fileName);
		if (DEBUG) {
			if (!classByFile.containsKey(fileName)) {
				// The first class to use a name is recorded; a later, different class only logs
				// and still gets the same file.
				classByFile.put(fileName, this.getClass().toString());
			} else if (!TextUtils.equals(classByFile.get(fileName), getClass().toString())) {
				Log.e("BaseSettings", "SpSetting file Conflict!!! "+classByFile.get(fileName) + " and " + getClass().toString());
			}
		}
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}
	
	public void remove(String key) {
        // The editor is skipped when the key is absent, so removing a missing key writes nothing.
        if (prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }

	public boolean containsKey(String key) {
		return prefs.contains(key);
	}

	public void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void setLong(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	private SharedPreferences getSharedPrefs(Context context,
			String prefFileName) {
		SharedPreferences prefs;
		if (!TextUtils.isEmpty(prefFileName)) {
			prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		} else {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return prefs;
	}
}
