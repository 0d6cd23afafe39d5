/*
 * Writes debug messages to the Android log under the fixed tag "PrileLor".
 */
package com.obnetia.framework.util;

import android.util.Log;

public class DcLogUtil {

	private static final String TAG = "PrileLor";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
