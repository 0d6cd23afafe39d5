/*
 * Keeps a single shared WeChat OpenSDK setup and starts login and subscribe-message requests. The
 * API handle lives in the static WXAPI field, which BaseWXEntryActivity also reads to route
 * responses. registerApp creates the handle when setWxShow("1") calls it, but only if setWxAppId
 * has stored a non-empty ID beforehand. Each request method checks the handle, whether WeChat is
 * installed and its supported API level, then stores its callback and sends the request. The entry
 * activity later fetches that callback through the getters to report the result.
 */
package com.prilelor.gameapi.basewx;

import android.app.Activity;

import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXManager {

    public static IWXAPI WXAPI = null;
    private Activity _act;

    // 该应用申请的微信appId
    private String WXAPPID = "";
    private static WXManager instance = null;
    /**
     * The scope and state are attached to every login request built in sendAuth_Login.
     */
    private static String WEIXIN_SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
    private static String WEIXIN_STATE = "wx_sendauth";

    private WxLoginCallBack _WxLoginCallBack;
    private WxOfficeAccountCallBack _officeAccountCallBack;
    
    private String scene = "";
    private String templateID = "";

    private boolean isShow = false;


    public WXManager(Activity context) {
        super();
        _act = context;
    }

    /**
     * Double-checked creation under the class lock keeps only the first call's Activity. Later
     * calls return that same instance, whatever Activity they pass.
     */
    public static WXManager getInstance(Activity act) {
        if (instance == null) {
            synchronized (WXManager.class) {
                if (instance == null) {
                    instance = new WXManager(act);

                }
            }
        }
        return instance;
    }

    public void setWxAppId(String appid) {
        WXAPPID = appid;
    }


    public String getWxAppId() {
        return WXAPPID;
    }

    /**
     * Stores values for getScene and getTemplateID. sendAuthOffice_Account takes its own scene and
     * template ID arguments and does not read these fields.
     */
    public void setWxData(String temp, String scene) {
    	templateID = temp;
        this.scene = scene;
    }
    
    public String getScene(){
    	return scene;
    }
    public String getTemplateID(){
    	return templateID;
    }
    public void setWxShow(String key) {
        // key must be non-null, because equals is called on it. Any value other than "1" only
        // clears the flag and leaves an existing handle in place.
        if (key.equals("1")) {
            isShow = true;
            registerApp();
        } else {
            isShow = false;
        }
    }

    public boolean IsShow() {
        return isShow;
    }

    //初始化微信sdk
    public void registerApp() {
        DcLogUtil.d("WXAPPID=" + WXAPPID);
        // Creates the handle at most once, since later calls do nothing while WXAPI is set. An
        // empty ID leaves the handle null, so the request methods show the connection-failed
        // toast.
        if(!WXAPPID.equals("") && WXAPI == null) {
            WXAPI = WXAPIFactory.createWXAPI(_act.getApplicationContext(), WXAPPID, false);
            WXAPI.registerApp(WXAPPID);
        }
    }

    //注销微信sdk
    public void unregisterApp() {
        if(WXAPI != null) {
            WXAPI.unregisterApp();
        }
    }

    //微信登录
    public void sendAuth_Login(Activity act, final WxLoginCallBack callBack) {
        if(WXAPI == null){
            ToastUtil.showToast(act, "授权连接微信失败");
        }else if(!WXAPI.isWXAppInstalled()) {
            ToastUtil.showToast(act, "请安装手机微信");
        }else if(WXAPI.getWXAppSupportAPI()< Build.OPENID_SUPPORTED_SDK_INT) {// 最低支持授权的微信版本
            ToastUtil.showToast(act, "手机微信版本过旧,请更新微信以便继续!");
        }else {
            // The callback is stored only on this path, so after any of the toasts above it is
            // never called.
            _WxLoginCallBack = callBack;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = WEIXIN_SCOPE;
            req.state = WEIXIN_STATE;
            DcLogUtil.d("req="+ req);
            boolean ret = WXAPI.sendReq(req); // 访问微信登录
            DcLogUtil.d("ret="+ ret);

            // The two analytics events are sent when sendReq accepts the request, not when the
            // user finishes logging in.
            if (ret) {
                DcHttpUtil.sendEvent("enter_authorize_number", "event", "", "");
                DcHttpUtil.sendEvent("enter_authorize_times", "event", "", "");
            }

        }
    }
    
    //微信订阅消息
    public void sendAuthOffice_Account(Activity act, String scene, String templateID, final WxOfficeAccountCallBack officeAccountCallBack) {
        if(WXAPI == null){
            ToastUtil.showToast(act, "授权连接微信失败");
        }else if(!WXAPI.isWXAppInstalled()) {
            ToastUtil.showToast(act, "请安装手机微信");
        }else if(WXAPI.getWXAppSupportAPI()< Build.OPENID_SUPPORTED_SDK_INT) {// 最低支持授权的微信版本
            ToastUtil.showToast(act, "手机微信版本过旧,请更新微信以便继续!");
        }else {
        	_officeAccountCallBack = officeAccountCallBack;
            WXAPI.openWXApp();
            SubscribeMessage.Req req = new SubscribeMessage.Req();
            // scene arrives as text, and parseInt turns an empty, null or non-numeric value into
            // 0. So "abc" sends scene 0, while "1000" sends 1000.
            req.scene = parseInt(scene, 0);
            req.templateID = templateID;
            req.reserved = "demogame";
            DcLogUtil.d("req="+ req);
            boolean ret = WXAPI.sendReq(req);
            DcLogUtil.d("ret="+ ret);

            if (ret) {
                DcHttpUtil.sendEvent("enter_authorize_number", "event", "", "");
                DcHttpUtil.sendEvent("enter_authorize_times", "event", "", "");
            }

        }
    }

    /**
     * Any parse failure, including text too large for an int such as "99999999999", returns
     * defaultValue instead of throwing.
     */
    private int parseInt(String text, int defaultValue) {
        try {
            return text != null && text.length() > 0 ? Integer.parseInt(text) : defaultValue;
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public WxOfficeAccountCallBack getWxofficeAccountCallback(){
        return _officeAccountCallBack;
    }

    public WxLoginCallBack getWxLoginCallBack(){
        return _WxLoginCallBack;
    }

    public interface WxLoginCallBack{
        public void onFinished(int errCode, JSONObject RespJson);
    }
    
    public interface WxOfficeAccountCallBack{
        public void onFinished(int errCode, JSONObject RespJson);
    }
}
