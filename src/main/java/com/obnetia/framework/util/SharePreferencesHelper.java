/*
 * Reads and writes single string values in a named SharedPreferences file through one shared,
 * stateless instance, with file name and mode given on every call.
 */
package com.obnetia.framework.util;

import android.content.Context;

public class SharePreferencesHelper {

	private static final SharePreferencesHelper instance = new SharePreferencesHelper();

	public static SharePreferencesHelper getInstance() {
		return instance;
	}

	public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
		return context.getSharedPreferences(file, mode).getString(key, defValue);
	}

	public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
		// apply writes to disk in the background, but a read in the same process already sees the
		// new value.
		context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
	}
}
