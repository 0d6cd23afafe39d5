/*
 * Shows the message as a short toast from the given activity.
 */
package com.obnetia.framework.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Activity act, String msg) {
		Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
	}
}
