/*
 * Walks through the library the way a game would. It sets the GISM settings and the event URL,
 * starts GISM, and reports a launch and a payment. It then logs in with WeChat through the
 * WeChatApp stub and prints what the GISM stub and the AnalyticsServer received. It asserts
 * nothing; its output is there to read.
 */
package example;

import android.app.Activity;
import android.app.Application;

import com.gism.sdk.GismSDK;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.utils.x;
import com.obnetia.gism.DcAppLog_GISM;
import com.prilelor.gameapi.basewx.BaseWXEntryActivity;
import com.prilelor.gameapi.basewx.WXManager;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubs.AnalyticsServer;
import stubs.WeChatApp;

/**
 * The library as a game uses it, under Robolectric: mvn -B -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        AnalyticsServer server = new AnalyticsServer();
        Application app = RuntimeEnvironment.getApplication();
        // This comes before DcAppLog_GISM is used, since the GISM config is expected to take its
        // Application from x.
        x.init(app);
        PrileLorConfig.JYSL_PLUG_APPID_GISM = "1001";
        PrileLorConfig.JYSL_PLUG_APPNAME_GISM = "Example";
        PrileLorConfig.JYSL_PLUG_APPCHANNEL_GISM = "store";
        // Mode 1 reports any payment at or above JYSL_UP_MONEY_GSIM, which this test does not set,
        // so the payment of 6 appears with the default of 0.
        PrileLorConfig.JYSL_UP_GSIM = "1";
        // This is set before sendAuth_Login, which posts its two events to this URL.
        PrileLorConfig.JYSL_EVENT_URL = server.url();
        DcAppLog_GISM.initAppLog(app);
        DcAppLog_GISM.launchAppLog();
        DcAppLog_GISM.payLog(true, 6);

        WeChatApp.install(Build.OPENID_SUPPORTED_SDK_INT);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WXManager wx = WXManager.getInstance(game);
        wx.setWxAppId("wx5e1f");
        wx.setWxShow("1");
        wx.sendAuth_Login(game, (errCode, json) -> System.out.println("login: errCode=" + errCode + " json=" + json));
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode is left at 0, which is ERR_OK, so the callback prints a success carrying the
        // code.
        resp.code = "071aBc";
        Robolectric.buildActivity(BaseWXEntryActivity.class, WeChatApp.answer(resp)).create();

        System.out.println("GISM got: " + GismSDK.calls);
        // Each poll waits up to 10 seconds and gives null if no event came; the two events can
        // arrive in either order.
        System.out.println("server got: " + server.events.poll(10, TimeUnit.SECONDS) + ", " + server.events.poll(10, TimeUnit.SECONDS));
        server.stop();
    }
}
