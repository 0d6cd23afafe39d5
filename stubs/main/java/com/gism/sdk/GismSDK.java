/*
 * Stand-in for the GISM attribution SDK, which no registry serves. It keeps what it is given
 * (the config at init; launch, exit and each event with its name and values) where a test can
 * read it, and logs it; nothing else.
 */
package com.gism.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GismSDK {

	public static GismConfig config;
	/** Each call in order: "launch", "exit", or an event's name followed by its values. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void debug() {
		Log.d("GismSDK", "debug");
	}

	public static void init(GismConfig gismConfig) {
		config = gismConfig;
		Log.d("GismSDK", "init " + config.appID + " " + config.appName + " " + config.appChannel);
	}

	public static void onLaunchApp() {
		record("launch");
	}

	public static void onExitApp() {
		record("exit");
	}

	public static void onEvent(Map<String, Object> event) {
		record(event.toString());
	}

	private static void record(String call) {
		calls.add(call);
		Log.d("GismSDK", call);
	}
}
