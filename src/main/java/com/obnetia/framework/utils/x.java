package com.obnetia.framework.utils;

import android.app.Application;

/**
 * Holds the game's Application, handed in once at start-up.
 */
public class x {

	private static Application app;

	public static void init(Application application) {
		app = application;
	}

	/**
	 * Null until init has been called.
	 */
	public static Application app() {
		return app;
	}
}
