/*
 * Stand-in for the WeChat app on the phone, under Robolectric. It installs the package
 * com.tencent.mm with the open SDK version its caller gives and a launcher activity, hands back
 * the request that the library sent (through an activity or, for a subscribe message, its content
 * provider), read with the SDK's own request classes, and answers through
 * the SDK's own channel (MMessageActV2), returning the Intent that Android would deliver to the
 * game's entry activity. Every value comes from its caller.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayDeque;
import java.util.Deque;

public class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";
    private static final Deque<String[]> providerQueries = new ArrayDeque<>();

    public static void install(int openSdkVersion) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", openSdkVersion);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".ui.LauncherUI");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        providerQueries.clear();
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** Fills req with the next request that reached WeChat and returns it, or null when none did. */
    public static <T extends BaseReq> T received(T req) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        req.fromBundle(intent.getExtras());
        return req;
    }

    /** The next subscribe-message request that reached WeChat's content provider, or null. */
    public static SubscribeMessage.Req receivedSubscribe() {
        // The SDK queries with: app id, open type, scene, template id, reserved.
        String[] args = providerQueries.poll();
        if (args == null) {
            return null;
        }
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = Integer.parseInt(args[2]);
        req.templateID = args[3];
        req.reserved = args[4];
        return req;
    }

    /** WeChat answers a request of the game's. */
    public static Intent answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return deliver(bundle);
    }

    /** WeChat sends a request of its own, such as GetMessageFromWX.Req or ShowMessageFromWX.Req. */
    public static Intent send(BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return deliver(bundle);
    }

    /** WeChat answers a subscribe-message request the way it does: inside a ShowMessageFromWX.Req. */
    public static Intent answerSubscribe(int ret, String openId, String templateId, int scene, String action, String reserved) {
        WXMediaMessage message = new WXMediaMessage();
        message.messageExt = new Uri.Builder().scheme("weixin").authority("subscribe")
                .appendQueryParameter("wx_internal_resptype", "subscribemessage")
                .appendQueryParameter("ret", String.valueOf(ret))
                .appendQueryParameter("openid", openId)
                .appendQueryParameter("template_id", templateId)
                .appendQueryParameter("scene", String.valueOf(scene))
                .appendQueryParameter("action", action)
                .appendQueryParameter("reserved", reserved)
                .build().toString();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        return send(req);
    }

    private static Intent deliver(Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://answer";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    public static class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            providerQueries.add(selectionArgs);
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
