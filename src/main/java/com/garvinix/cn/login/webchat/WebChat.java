/*
 * Connects the app to the WeChat open SDK for sharing and login through one lazily created
 * instance, so registWx must run before any share, auth or setIntent call, since each of those
 * uses the IWXAPI it creates. Login is asynchronous: startAuth asks the WeChat client for
 * authorisation, the reply comes back through setIntent's handler, and onResp swaps the returned
 * code for account data with a server GET. LoginCallback parses that reply into a Userinfo and
 * either posts a MessageEventWebchat on the EventBus or reports the error code. A broadcast
 * receiver registers the app id again whenever WeChat sends its refresh broadcast.
 */
package com.garvinix.cn.login.webchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.setting.LoginInterface;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class WebChat {
    /**
     * Null until registWx runs; every other method that talks to WeChat goes through it.
     */
    private IWXAPI mWxApi;
    /**
     * Created on the first getInstance call and then reused, so the API handle and receiver are
     * shared by all callers.
     */
    private static WebChat mWebChat;
    /**
     * Sent as the state value of every auth request built by startAuth.
     */
    private final String STATE = "demoappstate";
    private final String ShareH5Url = "https://www.demoapp.example/";
    /**
     * One receiver per instance; registWx registers it with the given context and unRegistWx
     * removes it from the given Activity.
     */
    private WxStartReceiver mWxStartReceiver = new WxStartReceiver();

    /**
     * Replaced by LoginCallback with each login response that parses.
     */
    private Userinfo mUserinfo;
    private LoginInterface mLoginInterface;

    private WebChat() {

    }

    public static WebChat getInstance() {
        if(null == mWebChat) {
            mWebChat = new WebChat();
        }
        return mWebChat;
    }

    /**
     * The third argument to createWXAPI turns on the SDK's signature check; the receiver
     * registered here keeps the app id registered after WeChat refreshes.
     */
    public void registWx(Context context) {
        // 通过 WXAPIFactory 工厂，获取 IWXAPI 的示例
        mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",true);
        //将应用的 appId 注册到微信
        mWxApi.registerApp("YOUR_WX_APP_ID");

        //注册微信重启广播
        IntentFilter wxIntentFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        context.registerReceiver(mWxStartReceiver, wxIntentFilter);
    }

    public void unRegistWx(Activity activity) {
        if(null != mWxStartReceiver) {
            activity.unregisterReceiver(mWxStartReceiver);
        }
    }

    /**
     * Shares a web page link; scene picks the WeChat destination passed by the caller, and
     * GlobalStatus.mUserinfo must already be set because its uid becomes the request's account id.
     */
    public void sharePic(String appName, String description, Bitmap bitmap, String urlShare, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlShare;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = appName;
        msg.description = description;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Without a bitmap the message goes out with no thumbnail; with one, the JPEG bytes at
        // quality 100 become the thumbnail.
        if(null != bitmap) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            msg.thumbData = out.toByteArray();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "moments"; //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;
        //设置账户标识
        req.userOpenId = Long.toString(GlobalStatus.mUserinfo.getUid());
        // 调用 api 接口发送数据到微信
        boolean sendFlag = mWxApi.sendReq(req);
        // The send result is only logged, so the caller gets no signal when WeChat rejects the
        // request.
        LogUtils.i("sharePic sendFlag = " + sendFlag);
    }

    /**
     * Always sends to a chat session as a release-type mini program; the fixed web page URL is
     * what older clients open instead.
     */
    public void shareMiniProgram(String ShareDetail, String description, Bitmap bitmap, String miniProgramPath) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //兼容低版本的网页链接
        miniProgramObj.webpageUrl = ShareH5Url;
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        //小程序原始id
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        //小程序页面路径;对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        miniProgramObj.path = miniProgramPath;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = ShareDetail;
        msg.description = description;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if(null != bitmap) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            msg.thumbData = out.toByteArray();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram"; //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用 api 接口发送数据到微信
        boolean sendFlag = mWxApi.sendReq(req);
        LogUtils.i("shareMiniProgram sendFlag = " + sendFlag);
    }

    /**
     * Only sends the request; the authorisation reply arrives later through setIntent and onResp.
     */
    public void startAuth() {
        //通过 IWXAPI.sendReq (BaseReq req) 方法，向微信客户端发送请求
        final SendAuth.Req req = new SendAuth.Req();
        //用于来校验微信返回跟第三方的请求，要是相同的话就继续处理，不是的话就忽略
        req.scope = "snsapi_userinfo";
        req.state = STATE;
        mWxApi.sendReq(req);
    }

    /**
     * Hands an Intent delivered by WeChat to the SDK, which calls the handler's request or
     * response callback.
     */
    public void setIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        mWxApi.handleIntent(intent, iwxapiEventHandler);
    }

    /**
     * Any error code other than ERR_OK, for example a cancelled authorisation, is reported with
     * the cuid under WxAuthRet and stops the login here.
     */
    public void onResp(Context context, SendAuth.Resp baseResp) {
        LogUtils.i("WebChat.onResp code " + baseResp.errCode + " str = " + baseResp.errStr);
        if(baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            YoumenController.getInstance().getYoumenMapErr().add("errCode", baseResp.errCode).
                    add("cuid", Utils.getInstance().getCuid()).reportMapErr(context, "WxAuthRet");
            return;
        }
        String wxCode = baseResp.code;
        Map<String, Object> configs = new HashMap<String, Object>();
        configs.put("code", wxCode);
        configs.put("action", "wxlogin");

        // The URL is the common API part, then "mine", then the common params, then a query
        // holding the WeChat code and action wxlogin.
        String wxLoginUrl = Utils.getInstance().getApiCommonPart() + "mine" + Utils.getInstance().getApiCommonParams(context) + Utils.getInstance().getQueryStr(configs);
        NetController.getInstance().AsynGet(wxLoginUrl, new LoginCallback(context));
    }

    /**
     * An inner class so that it can store the parsed result in the enclosing instance's mUserinfo.
     */
    class LoginCallback implements Callback {
        private Context mContext;

        public LoginCallback(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure is only reported; no event is posted, so listeners waiting for the
            // login hear nothing.
            YoumenController.getInstance().reportErr(mContext, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            String jsonStr = responseBody.string();
            Userinfo userinfo;
            // Malformed JSON is caught and becomes null, and Gson also returns null for an empty
            // body, so both end in the same branch below.
            try {
                userinfo = gson.fromJson(jsonStr, Userinfo.class);
            } catch (JsonParseException e) {
                userinfo = null;
            }
            // An unparsed reply logs the HTTP status and returns without any event or error
            // report.
            if(null == userinfo) {
                LogUtils.i("WebChat login response not parsed, code = " + response.code());
                return;
            }
            mUserinfo = userinfo;
            // Errcode 0 means success: the event carries type event_webchat_login_succ, the
            // Userinfo as its message and 0 as its data, while any other errcode is reported under
            // WxLoginErr.
            if(mUserinfo.getErrcode() == 0) {
                EventBus.getDefault().post(new MessageEventWebchat("event_webchat_login_succ", mUserinfo, 0));
            } else {
                YoumenController.getInstance().getYoumenMapErr().add("errCode", mUserinfo.getErrcode()).
                        add("cuid", Utils.getInstance().getCuid()).reportMapErr(mContext, "WxLoginErr");
            }
        }
    }

    /**
     * Registers the app id again each time WeChat sends its refresh broadcast.
     */
    class WxStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWxApi.registerApp("YOUR_WX_APP_ID");
        }
    }
}
