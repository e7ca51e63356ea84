/*
 * Starts a WeChat app payment through the WeChat OpenSDK for a prepay id and relays the outcome to
 * an OnPayListener. One shared instance holds the SDK handle, registered with the fixed app id.
 * pay signs the request with HMAC-SHA256 over the ordered parameters and hands it to WeChat. The
 * result arrives through onPayResp, which needs pay to have stored a listener first.
 */
package com.garvinix.cn.pay;

import android.content.Context;
import android.widget.Toast;

import com.garvinix.cn.R;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class WxPay {
    public static final int PaySucc = 0;
    public static final String appId = "YOUR_WX_APP_ID";
    private final String partnerId = "YOUR_PARTNER_ID";

    private final String packageStr = "Sign=WXPay";
    private final String key = "YOUR_API_KEY";

    private static WxPay wxPay;
    private IWXAPI wxApi;
    private Context mContext;

    /**
     * The Context from the first call is kept and used for all later toasts and SDK calls.
     */
    public static WxPay getInstance(Context context) {
        if (wxPay == null)
            wxPay = new WxPay(context);
        return wxPay;
    }

    private WxPay(Context context) {
        this.mContext = context;
        wxApi = WXAPIFactory.createWXAPI(mContext, appId,false);
        wxApi.registerApp(appId);
    }

    private OnPayListener payListener;

    /**
     * Replaces any earlier listener, so only the latest pay call's listener hears onPayResp.
     */
    public void pay(String prepay_id, OnPayListener listen) {
        payListener = listen;

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepay_id;
        request.packageValue = packageStr;
        request.nonceStr = Utils.getInstance().generateNonceStr("pay", 30);
        // Seconds since the epoch, so 12,345,678 ms becomes "12345".
        request.timeStamp = Long.toString(Calendar.getInstance().getTimeInMillis() / 1000);
        LogUtils.i("timestamp = " + Calendar.getInstance().getTimeInMillis() +
                " 1000 = " + Calendar.getInstance().getTimeInMillis() / 1000 +
                " toInt = " + Calendar.getInstance().getTimeInMillis() / 1000);
        // The six keys are inserted in ascending alphabetical order, and LinkedHashMap keeps that
        // order for getAppSign.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("appid", request.appId);
        params.put("noncestr", request.nonceStr);
        params.put("package", request.packageValue);
        params.put("partnerid", request.partnerId);
        params.put("prepayid", request.prepayId);
        params.put("timestamp", request.timeStamp);
        String sign = getAppSign(params);
        request.sign = sign;
        // Names the algorithm getAppSign uses, so sign and signType must change together.
        request.signType = "HMAC-SHA256";
        LogUtils.i("req appid = " + request.appId + " noncestr = " + request.nonceStr + " package = " + request.packageValue +
                " partnerid = " + request.partnerId + " prepayid = " + request.prepayId +
                " timestamp = " + request.timeStamp + " sign = " + request.sign);
        boolean pay_flag = wxApi.sendReq(request);
        // On a false return, the toast appears only when the app is missing, but the failure is
        // recorded either way with the install flag and the supported API level.
        if (!pay_flag) {
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(mContext, R.string.order_pay_wx_install_note, Toast.LENGTH_SHORT).show();
            }
            StaticsController.getInstance().orderPayWxCallFail(mContext, wxApi.isWXAppInstalled(), wxApi.getWXAppSupportAPI());
        }
        LogUtils.i("WxPayFlag = " + pay_flag);
    }

    /**
     * Joins the entries as key=value& in map order, appends "key=" plus the API key, then applies
     * HMAC-SHA256 to that string with the same key. For example, {appid=A, noncestr=N} gives
     * "appid=A&noncestr=N&key=K".
     */
    private String getAppSign(LinkedHashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        builder.append("key=").append(key);
        String appSign = Utils.getInstance().getHmacSha256(key, builder.toString());
        LogUtils.i("appSign = " + appSign);
        return appSign;
    }

    /**
     * Code 0 (PaySucc) goes to onPaySuccess; any other code goes to onPayFail with its message.
     */
    public void onPayResp(int code, String message) {
        if (code == PaySucc) {
            payListener.onPaySuccess();
        } else {
            payListener.onPayFail(code, message);
        }
    }
}
