package com.obnetia.framework;

/**
 * The SDK's settings, set by the game before it calls the SDK.
 */
public class PrileLorConfig {

	// GISM stays off until all three are set.
	public static String JYSL_PLUG_APPID_GISM = "";
	public static String JYSL_PLUG_APPNAME_GISM = "";
	public static String JYSL_PLUG_APPCHANNEL_GISM = "";
	// Payment report mode: "1" every payment at or above JYSL_UP_MONEY_GSIM, "2" the first payment only.
	public static String JYSL_UP_GSIM = "";
	public static float JYSL_UP_MONEY_GSIM = 0;
	// Address that DcHttpUtil posts analytics events to.
	public static String JYSL_EVENT_URL = "";

	/**
	 * While null, enterGameLog and roleUpLevelLog send nothing to GISM, as DcAppLog_GISMTest
	 * checks.
	 */
	public static RoleInfo onEnterRoleInfo = null;
	public static RoleInfo onLevelUpRoleInfo = null;
}
