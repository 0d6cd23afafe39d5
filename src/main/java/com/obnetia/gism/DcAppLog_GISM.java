/*
 * Reports game lifecycle and purchase events to the GISM SDK through static wrappers that the app
 * calls at the matching moments. Every wrapper checks isOpenGISM, so nothing is sent unless the
 * app ID, name and channel in PrileLorConfig are all non-empty. initAppLog should run first, so
 * that the SDK is set up with those same values. The enter-game and level-up events read a role
 * snapshot held in PrileLorConfig at call time and are dropped while it is null. payLog adds a
 * reporting mode and an amount threshold on top of the gate.
 */
package com.obnetia.gism;

import android.content.Context;
import android.text.TextUtils;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.utils.x;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class DcAppLog_GISM {

	/**
	 * These are the intended values for registerLog's registerType, but registerLog passes on
	 * whatever string it is given.
	 */
	public static final String REGISTERTPYE_ACCOUNT = "account";
	public static final String REGISTERTPYE_MOBILE = "mobile";
	public static final String REGISTERTPYE_WEIXIN = "weixin";
	
	public static void initAppLog(Context context) {
		if (isOpenGISM()) {
			DcLogUtil.d("gism initAppLog");
			GismSDK.debug();
			GismSDK.init(GismConfig.newBuilder(x.app())
					.appID(PrileLorConfig.JYSL_PLUG_APPID_GISM)//游戏id
					.appName(PrileLorConfig.JYSL_PLUG_APPNAME_GISM)//游戏名称
					.appChannel(PrileLorConfig.JYSL_PLUG_APPCHANNEL_GISM)//发行渠道标识
					.build()
			);
		}
	}
	
	public static void launchAppLog() {
		if (isOpenGISM()) {// 启动
			DcLogUtil.d("gism launchAppLog");
			GismSDK.onLaunchApp();
		}
	}
	
	public static void exitAppLog() {
		if (isOpenGISM()) {
			DcLogUtil.d("gism exitAppLog");
			GismSDK.onExitApp();
		}
	}
	
	public static void registerLog(boolean isRegisterSuccess, String registerType) {
		if (isOpenGISM()) {
			DcLogUtil.d("gism registerLog");
			GismSDK.onEvent(GismEventBuilder
					.onRegisterEvent()
					.isRegisterSuccess(isRegisterSuccess)
					.registerType(registerType)
					.build()
				);
		}
	}
	
	public static void createRoleLog() {// 创建角色
		if (isOpenGISM()) {
			DcLogUtil.d("gism createRoleLog");
			GismSDK.onEvent(GismEventBuilder
					.onRoleEVent()
					.build()
				);
		}
	}
	
	public static void enterGameLog() {// 进入游戏
		if (isOpenGISM() && PrileLorConfig.onEnterRoleInfo != null) {
			DcLogUtil.d("gism enterGameLog");
			GismSDK.onEvent(GismEventBuilder.onCustomEvent()
					.action("enterGame")
					.putKeyValue("serverId", PrileLorConfig.onEnterRoleInfo.getServerId())
					.putKeyValue("serverName", PrileLorConfig.onEnterRoleInfo.getServerName())
					.putKeyValue("roleId", PrileLorConfig.onEnterRoleInfo.getRoleId())
					.putKeyValue("roleName", PrileLorConfig.onEnterRoleInfo.getRoleName())
					.putKeyValue("roleLevel", String.valueOf(PrileLorConfig.onEnterRoleInfo.getRoleLevel()))
					.build()
				);
		}
	}

	public static void roleUpLevelLog() {// 升级
		if (isOpenGISM() && PrileLorConfig.onLevelUpRoleInfo != null) {
			DcLogUtil.d("gism roleUpLevelLog");
			GismSDK.onEvent(GismEventBuilder
					.onUpgradeEvent()
					.level(PrileLorConfig.onLevelUpRoleInfo.getRoleLevel())
					.build()
				);
		}
	}
	
	public static void payLog(boolean isPaySuccess, float payAmount) {// 充值
		DcLogUtil.d("gism payLog: [isPaySuccess: "+ isPaySuccess+ ", price: "+ payAmount +"]");
		// canUP is the stored one-time flag used by mode "2", and it reads "1" when the preference
		// has never been written.
		String canUP = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "PrileLorUCUp", "1");
		if (isOpenGISM() && PrileLorConfig.JYSL_UP_GSIM.equals("1")) {
			// In mode "1" a positive JYSL_UP_MONEY_GSIM acts as a minimum amount. With 6
			// configured, a payAmount of 3 returns here without reporting, while 6 or more is
			// reported. Zero or a negative value lets every amount through.
			if (PrileLorConfig.JYSL_UP_MONEY_GSIM > 0 && payAmount < PrileLorConfig.JYSL_UP_MONEY_GSIM){
				return;
			}
			DcLogUtil.d("gism uploadPurchaseEvent");
			GismSDK.onEvent(GismEventBuilder
					.onPayEvent()
					.isPaySuccess(isPaySuccess)
					.payAmount(payAmount)
					.build()
				);
		}else if (isOpenGISM() && PrileLorConfig.JYSL_UP_GSIM.equals("2") && canUP.equals("1")) {
			// Mode "2" reports only while the stored flag is "1". The first such call writes "0"
			// before sending, so later payments on this install are skipped until something resets
			// that preference. Any JYSL_UP_GSIM value other than "1" or "2" reports no payments.
			DcLogUtil.d("gism uploadPurchaseEvent_2");
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "PrileLorUCUp", "0");
			GismSDK.onEvent(GismEventBuilder
					.onPayEvent()
					.isPaySuccess(isPaySuccess)
					.payAmount(payAmount)
					.build()
				);
		}
	}
	
	//是否开启gism
    public static boolean isOpenGISM(){
    	// TextUtils.isEmpty treats null and "" alike, so a missing or blank value in any of the
    	// three fields turns off all reporting except payLog's debug line.
    	return !TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPID_GISM)
    			&& !TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPNAME_GISM)
    			&& !TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPCHANNEL_GISM);
    }
}
