/*
 * Receives WeChat's answer after a payment. onCreate lets the WeChat API parse the launching
 * intent and call onResp, which passes a pay result's code and message to WxPay and then closes
 * the activity.
 */
package com.garvinix.cn.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garvinix.cn.pay.WxPay;
import com.garvinix.cn.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat hands its pay answer here, as it hands a login answer to WXEntryActivity; it goes on to WxPay. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	public void onResp(BaseResp resp) {
		LogUtils.i("WXPayEntryActivity onResp type = " + resp.getType() + " errCode = " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			WxPay.getInstance(this).onPayResp(resp.errCode, resp.errStr);
		}
		// The activity closes for every response type, whether the payment succeeded or failed.
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent returns false when the intent is not a WeChat answer. The activity then
		// closes at once, because nothing else here would close it.
		if (!WXAPIFactory.createWXAPI(this, WxPay.appId, false).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) { }
}
