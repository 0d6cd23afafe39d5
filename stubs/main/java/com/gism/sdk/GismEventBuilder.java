/*
 * Stand-in for the GISM attribution SDK's event builder, which no registry serves. An event is
 * its name under "event" and its values, in the order given.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

	private final Map<String, Object> event = new LinkedHashMap<>();

	private GismEventBuilder(String name) {
		event.put("event", name);
	}

	public static GismEventBuilder onRegisterEvent() {
		return new GismEventBuilder("register");
	}

	public static GismEventBuilder onRoleEVent() {
		return new GismEventBuilder("role");
	}

	public static GismEventBuilder onCustomEvent() {
		return new GismEventBuilder("custom");
	}

	public static GismEventBuilder onUpgradeEvent() {
		return new GismEventBuilder("upgrade");
	}

	public static GismEventBuilder onPayEvent() {
		return new GismEventBuilder("pay");
	}

	public GismEventBuilder isRegisterSuccess(boolean success) {
		return putKeyValue("isRegisterSuccess", success);
	}

	public GismEventBuilder registerType(String type) {
		return putKeyValue("registerType", type);
	}

	public GismEventBuilder action(String action) {
		return putKeyValue("action", action);
	}

	public GismEventBuilder level(int level) {
		return putKeyValue("level", level);
	}

	public GismEventBuilder isPaySuccess(boolean success) {
		return putKeyValue("isPaySuccess", success);
	}

	public GismEventBuilder payAmount(float amount) {
		return putKeyValue("payAmount", amount);
	}

	public GismEventBuilder putKeyValue(String key, Object value) {
		event.put(key, value);
		return this;
	}

	public Map<String, Object> build() {
		return event;
	}
}
