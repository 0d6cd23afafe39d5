/*
 * Receives WeChat OpenSDK callbacks. On creation or on a new intent, it hands the intent to the
 * shared WXManager.WXAPI handle, which then calls onReq or onResp on this activity. onResp logs
 * the outcome; for login and subscribe-message responses it builds a JSON object and passes it,
 * with the error code, to the callback that WXManager stored when the request was sent. The static
 * handle must already have been created by WXManager.registerApp. onReq and onResp both end with
 * finish, so the activity closes once a callback is handled.
 */
package com.prilelor.gameapi.basewx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnetia.framework.util.DcLogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The catch keeps onCreate from crashing when WXAPI has not been created or the intent
        // cannot be handled, and finishes the activity so that it does not stay on screen.
        try {
            Intent intent = getIntent();
            WXManager.WXAPI.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest delivery when this
        // activity instance is reused.
        setIntent(intent);
        // This path has no catch like onCreate's, so this null check is what avoids a crash when
        // the handle was never created.
        if(WXManager.WXAPI != null) {
            WXManager.WXAPI.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                DcLogUtil.d("COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                DcLogUtil.d("COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            default:
                break;
        }
        // Incoming requests from WeChat are only logged, and no reply is sent before the activity
        // closes.
        finish();

    }

    @Override
    public void onResp(BaseResp baseResp) {
        DcLogUtil.d("wx resp=" + baseResp.toString());
        // result only feeds the log line below, and any error code not listed keeps this default
        // text.
        String result = "未知错误～";

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功～";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消发送～";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "验证被拒绝～";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持～";
                break;
            default:
                break;
        }

        DcLogUtil.d("wx " + result + ", type=" + baseResp.getType());
        // The response type decides which handler, if any, turns the response into a callback.
        // Only COMMAND_SENDAUTH and COMMAND_SUBSCRIBE_MESSAGE reach one; the other types are just
        // logged.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                DcLogUtil.d("COMMAND_LAUNCH_BY_WX");
                break;
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                DcLogUtil.d("COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                DcLogUtil.d("COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                DcLogUtil.d("COMMAND_PAY_BY_WX");
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                DcLogUtil.d("COMMAND_SENDAUTH");
                WxLoginResult(baseResp);
                break;
            case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:
            	DcLogUtil.d("COMMAND_SUBSCRIBE_MESSAGE");
            	WxOfficAccountResult(baseResp);
                break;
            default:
                break;
        }
        finish();

    }

    public void WxLoginResult(BaseResp baseResp) {
        // The object stays empty unless errCode is ERR_OK. On cancel, denial or any other code,
        // the callback gets that code with an empty JSON object.
        JSONObject RespJson = new JSONObject();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                DcLogUtil.d("COMMAND_SENDAUTH  ERR_OK");
                // The cast relies on onResp sending only COMMAND_SENDAUTH responses here, and the
                // SDK delivers those as SendAuth.Resp.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // The try is needed because JSONObject.put declares JSONException. If it fails,
                // the object stays empty and the callback still runs.
                try {
                    String code = resp.code;
                    String text = String.format("code=%s\n", code);

                    DcLogUtil.d("weixin text= " + text);
                    RespJson.put("code", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DcLogUtil.d("COMMAND_SENDAUTH  ERR_USER_CANCEL");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                DcLogUtil.d("COMMAND_SENDAUTH  ERR_AUTH_DENIED");
                break;
            default:
                break;
        }
        // getInstance returns the existing singleton, whose login callback is the one stored by
        // the most recent successful sendAuth_Login request.
        WXManager.getInstance(this).getWxLoginCallBack().onFinished(baseResp.errCode, RespJson);
    }
    
    public void WxOfficAccountResult(BaseResp baseResp) {
        // As in WxLoginResult, only ERR_OK fills the object, here with the keys openId,
        // templateID, scene, action and reserved.
        JSONObject RespJson = new JSONObject();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                DcLogUtil.d("COMMAND_SUBSCRIBE_MESSAGE  ERR_OK");
                SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;
                try {
                    String text = String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s", resp.openId, resp.templateID, resp.scene, resp.action, resp.reserved);
                    
                    DcLogUtil.d("weixin text= " + text);
                    RespJson.put("openId", resp.openId);
                    RespJson.put("templateID", resp.templateID);
                    // scene is formatted with %d above, and it is stored as a number rather than
                    // text.
                    RespJson.put("scene", resp.scene);
                    RespJson.put("action", resp.action);
                    RespJson.put("reserved", resp.reserved);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DcLogUtil.d("COMMAND_SUBSCRIBE_MESSAGE  ERR_USER_CANCEL");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                DcLogUtil.d("COMMAND_SUBSCRIBE_MESSAGE  ERR_AUTH_DENIED");
                break;
            default:
                break;
        }
        // Reads the callback stored on the singleton by the most recent sendAuthOffice_Account
        // call that got as far as sending.
        WXManager.getInstance(this).getWxofficeAccountCallback().onFinished(baseResp.errCode, RespJson);
    }
}
