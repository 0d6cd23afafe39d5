/*
 * Checks how DcAppLog_GISM forwards game events to the GismSDK stub, which records each call in
 * GismSDK.calls, and how the PrileLorConfig settings decide whether and what is sent. setUp fills
 * in every GISM setting and clears the stub, because both live in static fields that would
 * otherwise carry over from one test to the next.
 */
package com.obnetia.gism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.gism.sdk.GismSDK;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.RoleInfo;
import com.obnetia.framework.utils.x;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DcAppLog_GISMTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		x.init(app);
		PrileLorConfig.JYSL_PLUG_APPID_GISM = "1001";
		PrileLorConfig.JYSL_PLUG_APPNAME_GISM = "Game";
		PrileLorConfig.JYSL_PLUG_APPCHANNEL_GISM = "store";
		PrileLorConfig.JYSL_UP_GSIM = "1";
		PrileLorConfig.JYSL_UP_MONEY_GSIM = 0;
		PrileLorConfig.onEnterRoleInfo = null;
		PrileLorConfig.onLevelUpRoleInfo = null;
		GismSDK.config = null;
		GismSDK.calls.clear();
	}

	@Test
	public void initLaunchAndExitReachGism() {
		assertTrue(DcAppLog_GISM.isOpenGISM());
		// initAppLog gets null here, yet the config must carry app, so the Application is expected
		// to come from x.init rather than from the argument.
		DcAppLog_GISM.initAppLog(null);
		DcAppLog_GISM.launchAppLog();
		DcAppLog_GISM.exitAppLog();
		assertSame(app, GismSDK.config.application);
		assertEquals("1001 Game store", GismSDK.config.appID + " " + GismSDK.config.appName + " " + GismSDK.config.appChannel);
		assertEquals(Arrays.asList("launch", "exit"), GismSDK.calls);
	}

	@Test
	public void nothingIsSentWhileAnySettingIsEmpty() {
		// Each pass calls setUp again to restore all settings, then blanks one of the three; a
		// null name counts as unset just like an empty string.
		for (int empty = 0; empty < 3; empty++) {
			setUp();
			if (empty == 0) PrileLorConfig.JYSL_PLUG_APPID_GISM = "";
			if (empty == 1) PrileLorConfig.JYSL_PLUG_APPNAME_GISM = null;
			if (empty == 2) PrileLorConfig.JYSL_PLUG_APPCHANNEL_GISM = "";
			// A role is set so that enterGameLog would have something to send, leaving the blank
			// setting as the only reason for silence.
			PrileLorConfig.onEnterRoleInfo = new RoleInfo("s1", "North", "r1", "Ann", 3);
			assertFalse(DcAppLog_GISM.isOpenGISM());
			DcAppLog_GISM.initAppLog(app);
			DcAppLog_GISM.launchAppLog();
			DcAppLog_GISM.registerLog(true, DcAppLog_GISM.REGISTERTPYE_ACCOUNT);
			DcAppLog_GISM.enterGameLog();
			DcAppLog_GISM.payLog(true, 6);
			DcAppLog_GISM.exitAppLog();
			assertNull(GismSDK.config);
			assertEquals(Collections.emptyList(), GismSDK.calls);
		}
	}

	@Test
	public void registrationIsReported() {
		DcAppLog_GISM.registerLog(true, DcAppLog_GISM.REGISTERTPYE_WEIXIN);
		// The expected text is the event map's toString, whose entries keep the order in which
		// they were added.
		assertEquals(Collections.singletonList("{event=register, isRegisterSuccess=true, registerType=weixin}"), GismSDK.calls);
	}

	@Test
	public void rolesAreReportedFromTheirRoleInfo() {
		PrileLorConfig.onEnterRoleInfo = new RoleInfo("s1", "North", "r1", "Ann", 3);
		// Entering reads onEnterRoleInfo and a level-up reads onLevelUpRoleInfo, hence level 3 in
		// one event and 4 in the other.
		PrileLorConfig.onLevelUpRoleInfo = new RoleInfo("s1", "North", "r1", "Ann", 4);
		DcAppLog_GISM.createRoleLog();
		DcAppLog_GISM.enterGameLog();
		DcAppLog_GISM.roleUpLevelLog();
		assertEquals(Arrays.asList("{event=role}",
				"{event=custom, action=enterGame, serverId=s1, serverName=North, roleId=r1, roleName=Ann, roleLevel=3}",
				"{event=upgrade, level=4}"), GismSDK.calls);
	}

	@Test
	public void enterGameAndLevelUpSendNothingWithoutRoleInfo() {
		DcAppLog_GISM.enterGameLog();
		DcAppLog_GISM.roleUpLevelLog();
		assertEquals(Collections.emptyList(), GismSDK.calls);
	}

	@Test
	public void modeOneReportsPaymentsFromTheThreshold() {
		// With the threshold at 0 from setUp, 0.5 is reported. At 6, 5.99 is dropped while 6
		// passes, since equal counts, and a failed payment is reported as well.
		DcAppLog_GISM.payLog(true, 0.5f);
		PrileLorConfig.JYSL_UP_MONEY_GSIM = 6;
		DcAppLog_GISM.payLog(true, 5.99f);
		DcAppLog_GISM.payLog(false, 6);
		assertEquals(Arrays.asList("{event=pay, isPaySuccess=true, payAmount=0.5}",
				"{event=pay, isPaySuccess=false, payAmount=6.0}"), GismSDK.calls);
	}

	@Test
	public void modeTwoReportsOnlyTheFirstPayment() {
		PrileLorConfig.JYSL_UP_GSIM = "2";
		DcAppLog_GISM.payLog(true, 30);
		DcAppLog_GISM.payLog(true, 60);
		assertEquals(Collections.singletonList("{event=pay, isPaySuccess=true, payAmount=30.0}"), GismSDK.calls);
		// After the first payment, mode 2 leaves "0" under PrileLorUCUp in the PrileLorData
		// preferences, and the payment of 60 is not reported.
		assertEquals("0", app.getSharedPreferences("PrileLorData", Context.MODE_PRIVATE).getString("PrileLorUCUp", null));
	}

	@Test
	public void otherModesReportNoPayment() {
		// Only modes "1" and "2" report payments.
		PrileLorConfig.JYSL_UP_GSIM = "3";
		DcAppLog_GISM.payLog(true, 30);
		assertEquals(Collections.emptyList(), GismSDK.calls);
	}
}
