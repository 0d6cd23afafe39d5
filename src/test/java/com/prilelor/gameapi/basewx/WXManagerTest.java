/*
 * Drives WXManager's WeChat login and subscribe-message requests against the WeChatApp stub and a
 * local AnalyticsServer. It then feeds WeChat's answers into BaseWXEntryActivity and checks what
 * reaches the callback. setUp clears the WXManager singleton by reflection and the static WXAPI,
 * so every test builds a fresh manager bound to its own activity and server URL.
 */
package com.prilelor.gameapi.basewx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obnetia.framework.PrileLorConfig;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import stubs.AnalyticsServer;
import stubs.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WXManagerTest {

    /**
     * The lowest open SDK version the checks accept; installing one less gives the outdated-WeChat
     * path.
     */
    private static final int SUPPORTED_API = Build.OPENID_SUPPORTED_SDK_INT;

    private AnalyticsServer server;
    private Activity activity;
    private WXManager manager;
    private int errCode;
    private JSONObject json;

    @Before
    public void setUp() throws Exception {
        Field instance = WXManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WXManager.WXAPI = null;
        server = new AnalyticsServer();
        // DcHttpUtil reads this static on every send, so it must point at the new server before
        // any request.
        PrileLorConfig.JYSL_EVENT_URL = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = WXManager.getInstance(activity);
        manager.setWxAppId("wx5e1f");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passed as this::finished; it keeps the last result for the assertions.
     */
    private void finished(int errCode, JSONObject json) {
        this.errCode = errCode;
        this.json = json;
    }

    /**
     * Each request posts two events from two threads in no fixed order, so both go into a sorted
     * set. poll gives null after 10 seconds without an event, and TreeSet rejects null with an
     * exception, failing the test. An empty key and value encode as "key=&value=".
     */
    private void assertAuthorizeEventsPosted() throws InterruptedException {
        TreeSet<String> events = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            events.add(server.events.poll(10, TimeUnit.SECONDS));
        }
        assertEquals(new TreeSet<>(Arrays.asList("event=enter_authorize_number&type=event&key=&value=",
                "event=enter_authorize_times&type=event&key=&value=")), events);
    }

    @Test
    public void loginAnswerReachesTheCallback() throws Exception {
        WeChatApp.install(SUPPORTED_API);
        manager.setWxShow("1");
        manager.sendAuth_Login(activity, this::finished);
        // received reads the extras of the next started activity, which is the intent the library
        // sent to WeChat.
        SendAuth.Req req = WeChatApp.received(new SendAuth.Req());
        assertEquals("snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact", req.scope);
        assertEquals("wx_sendauth", req.state);
        assertAuthorizeEventsPosted();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        resp.code = "071aBc";
        // The answer reaches the callback while the entry activity is created, so errCode and json
        // are already set on return.
        BaseWXEntryActivity entry = Robolectric.buildActivity(BaseWXEntryActivity.class, WeChatApp.answer(resp)).create().get();
        assertEquals(0, errCode);
        // A successful login hands on only the code.
        assertEquals("{\"code\":\"071aBc\"}", json.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void noRequestWithoutApiOrUpToDateWeChat() {
        manager.sendAuth_Login(activity, this::finished);
        // Which toast appears depends on the state: first before setWxShow("1"), then with no
        // WeChat installed, then with WeChat below SUPPORTED_API.
        assertEquals("授权连接微信失败", ShadowToast.getTextOfLatestToast());
        manager.setWxShow("1");
        manager.sendAuth_Login(activity, this::finished);
        assertEquals("请安装手机微信", ShadowToast.getTextOfLatestToast());
        WeChatApp.install(SUPPORTED_API - 1);
        manager.sendAuthOffice_Account(activity, "1", "tmpl", this::finished);
        assertEquals("手机微信版本过旧,请更新微信以便继续!", ShadowToast.getTextOfLatestToast());
        // None of the three refused requests started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void subscribeAnswerReachesTheCallback() throws Exception {
        WeChatApp.install(SUPPORTED_API);
        manager.setWxShow("1");
        // The scene is passed as text: "12" becomes 12 here, and further down the non-numeric
        // "abc" becomes 0.
        manager.sendAuthOffice_Account(activity, "12", "tmpl-7", this::finished);
        // A subscribe request first opens WeChat's launcher activity and then goes through its
        // content provider.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeChatApp.PACKAGE, open.getComponent().getPackageName());
        assertTrue(open.hasCategory(Intent.CATEGORY_LAUNCHER));
        SubscribeMessage.Req req = WeChatApp.receivedSubscribe();
        assertEquals(12, req.scene);
        assertEquals("tmpl-7", req.templateID);
        // reserved is not an argument; WXManager supplies "demogame" itself.
        assertEquals("demogame", req.reserved);
        assertAuthorizeEventsPosted();

        Intent answer = WeChatApp.answerSubscribe(0, "oUser", "tmpl-7", 12, "confirm", "demogame");
        BaseWXEntryActivity entry = Robolectric.buildActivity(BaseWXEntryActivity.class, answer).create().get();
        assertEquals(0, errCode);
        // Each field of the link reaches the JSON, with scene as a number.
        assertEquals("{\"openId\":\"oUser\",\"templateID\":\"tmpl-7\",\"scene\":12,\"action\":\"confirm\",\"reserved\":\"demogame\"}", json.toString());
        assertTrue(entry.isFinishing());

        manager.sendAuthOffice_Account(activity, "abc", "tmpl-7", this::finished);
        assertEquals(0, WeChatApp.receivedSubscribe().scene);
    }

    @Test
    public void requestFromWeChatFinishesAndNewIntentAnswerIsHandled() {
        // A request started by WeChat rather than an answer still finishes the entry activity,
        // here with no login waiting.
        assertTrue(Robolectric.buildActivity(BaseWXEntryActivity.class, WeChatApp.send(new GetMessageFromWX.Req())).create().get().isFinishing());
        WeChatApp.install(SUPPORTED_API);
        manager.setWxShow("1");
        manager.sendAuth_Login(activity, this::finished);
        // The controller is kept so that a later answer can be delivered to the same activity
        // through newIntent.
        ActivityController<BaseWXEntryActivity> controller =
                Robolectric.buildActivity(BaseWXEntryActivity.class, WeChatApp.send(new GetMessageFromWX.Req())).create();
        assertTrue(controller.get().isFinishing());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        // errCode starts at 1, so reading -2 (ERR_USER_CANCEL) proves the callback ran on the new
        // intent.
        errCode = 1;
        controller.newIntent(WeChatApp.answer(cancelled));
        assertEquals(-2, errCode);
        // A cancelled login carries no code, so the JSON is empty.
        assertEquals("{}", json.toString());
    }
}
