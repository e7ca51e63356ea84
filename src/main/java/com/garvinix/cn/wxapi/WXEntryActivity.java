/*
 * Receives WeChat SDK callbacks: onCreate hands the launch intent and this activity to the WebChat
 * singleton, and onResp routes login results to WebChat and logs the rest.
 */
package com.garvinix.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.YoumenController;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	public void onResp(BaseResp resp) {
		LogUtils.i("WxEntryActivity onResp type = " + resp.getType());
		// The cast below relies on this check, since only login responses are SendAuth.Resp.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//微信登录结果回调
			SendAuth.Resp sresp = (SendAuth.Resp) resp;
			WebChat.getInstance().onResp(this, sresp);
		} else {
			// Other response types are only recorded, e.g. type 2 becomes type_2 on PageWxEntry.
			YoumenController.getInstance().getYoumenObject().addButton("WxAuth")
			.addType("type_" + resp.getType()).commit(this, "PageWxEntry");
		}
		// Reached for every response, so the screen always closes afterwards.
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WebChat.getInstance().setIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) { }
}
