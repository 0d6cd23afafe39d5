/*
 * Stand-in for the GISM attribution SDK's config, which no registry serves; it is its own builder.
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {

	public final Application application;
	public String appID;
	public String appName;
	public String appChannel;

	private GismConfig(Application application) {
		this.application = application;
	}

	public static GismConfig newBuilder(Application application) {
		return new GismConfig(application);
	}

	public GismConfig appID(String appID) {
		this.appID = appID;
		return this;
	}

	public GismConfig appName(String appName) {
		this.appName = appName;
		return this;
	}

	public GismConfig appChannel(String appChannel) {
		this.appChannel = appChannel;
		return this;
	}

	public GismConfig build() {
		return this;
	}
}
