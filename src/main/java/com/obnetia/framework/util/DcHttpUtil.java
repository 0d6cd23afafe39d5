/*
 * Reports analytics events by posting each one as a form-encoded body to
 * PrileLorConfig.JYSL_EVENT_URL on its own new thread, then logs the response code or the failure
 * through DcLogUtil; nothing goes back to the caller.
 */
package com.obnetia.framework.util;

import com.obnetia.framework.PrileLorConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DcHttpUtil {

	/**
	 * Posts one analytics event, form-encoded, to PrileLorConfig.JYSL_EVENT_URL off the main thread.
	 */
	public static void sendEvent(final String event, final String type, final String key, final String value) {
		// A new thread per call means the caller never waits, and two events may reach the server
		// in either order.
		new Thread(() -> {
			try {
				// URLEncoder.encode throws on a null argument, so a null field ends in the catch
				// and the event is only logged.
				String body = "event=" + URLEncoder.encode(event, "UTF-8")
						+ "&type=" + URLEncoder.encode(type, "UTF-8")
						+ "&key=" + URLEncoder.encode(key, "UTF-8")
						+ "&value=" + URLEncoder.encode(value, "UTF-8");
				HttpURLConnection conn = (HttpURLConnection) new URL(PrileLorConfig.JYSL_EVENT_URL).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
				DcLogUtil.d("sendEvent " + event + ": " + conn.getResponseCode());
				conn.disconnect();
			} catch (Exception e) {
				DcLogUtil.d("sendEvent " + event + " failed: " + e);
			}
		}).start();
	}
}
