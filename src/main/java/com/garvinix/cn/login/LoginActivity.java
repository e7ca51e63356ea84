/*
 * Runs the login screen, which offers WeChat authorization or phone-number login behind a
 * privacy-consent checkbox. A tap either starts WebChat auth or sends an async SMS request whose
 * callback posts events back here. onMessageEvent then finishes the login, opens the phone binding
 * screen, or opens the SMS code screen. Child screens report back through onActivityResult, and
 * each login-complete path sets result code 12 before finishing. EventBus registration follows
 * onStart and onStop, while WebChat registration follows onCreate and onDestroy.
 */
package com.garvinix.cn.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garvinix.cn.R;
import com.garvinix.cn.login.phone.PhoneSmsActivity;
import com.garvinix.cn.login.webchat.MessageEventWebchat;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.login.webchat.WebChatPhoneBindActivity;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.setting.RuleActivity;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mLoginBack;
    private TextView mLoginWeixin;
    private ImageView mLoginWeixinIcon;
    private WebChat mWebChat;

    private EditText mLoginPagePhoneEdit;
    private TextView mLoginPagePhoneNext;
    private TextView mLoginUserAgreement;
    private TextView mLoginPrivate;
    private CheckBox mLoginPrivateCheck;
    /**
     * Mirrors the phone field's text; PagePhoneWatcher keeps it current and it is handed to
     * PhoneSmsActivity.
     */
    private String mPhone  = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mLoginBack = findViewById(R.id.mLoginBack);
        mLoginPrivateCheck = findViewById(R.id.mLoginPrivateCheck);
        mLoginUserAgreement = findViewById(R.id.mLoginUserAgreement);
        mLoginPagePhoneEdit = findViewById(R.id.mLoginPagePhoneEdit);
        mLoginPagePhoneNext = findViewById(R.id.mLoginPagePhoneNext);
        mLoginPrivate = findViewById(R.id.mLoginPrivate);

        mLoginWeixin = findViewById(R.id.mLoginWeixin);
        mLoginWeixinIcon = findViewById(R.id.mLoginWeixinIcon);
        mLoginBack.setOnClickListener(this);
        mLoginWeixin.setOnClickListener(this);
        mLoginWeixinIcon.setOnClickListener(this);
        mLoginPagePhoneNext.setOnClickListener(this);
        // Starts inactive; PagePhoneWatcher activates it once 11 characters are entered, and
        // onClick sends the request only while it is active.
        mLoginPagePhoneNext.setActivated(false);
        mLoginPagePhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mLoginPagePhoneEdit.addTextChangedListener(new PagePhoneWatcher());
        mLoginUserAgreement.setOnClickListener(this);
        mLoginPrivate.setOnClickListener(this);

        mWebChat = WebChat.getInstance();
        // This registration is paired with unRegistWx in onDestroy.
        mWebChat.registWx(this);

        // Records a page-view event named PageLogin with the source tag default.
        YoumenController.getInstance().getYoumenObject()
                                                                    .add("source", "default")
                                                                    .commit(this, "PageLogin");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mLoginBack) {
            finish();
        } else if (view.getId() == R.id.mLoginWeixin || view.getId() == R.id.mLoginWeixinIcon) {
            // Nothing more happens here; a WeChat login result is handled in onMessageEvent under
            // event_webchat_login_succ.
            WebChat.getInstance().startAuth();
        } else if (view.getId() == R.id.mLoginPagePhoneNext) {
            // The consent check runs before the activation check, so an unchecked box shows the
            // notice even when the number is incomplete.
            if (!mLoginPrivateCheck.isChecked()) {
                String doNotice = getResources().getString(R.string.home_private_agree_note);
                Toast.makeText(this, doNotice, Toast.LENGTH_LONG).show();
                return;
            }
            if (view.isActivated()) {
                // The URL is built from the common API base, the endpoint name mine, the common
                // query parameters, and then phone and action=sendmsg from getQueryStr.
                String url = Utils.getInstance().getApiCommonPart();
                String apiName = "mine";
                url += apiName + Utils.getInstance().getApiCommonParams(this);

                Map<String, Object> params = new HashMap<>();
                params.put("phone", mLoginPagePhoneEdit.getText().toString());
                params.put("action", "sendmsg");
                String sendMsgUrl = url + Utils.getInstance().getQueryStr(params);
                // CallbackLoginPageSendSms handles the reply and posts events back to
                // onMessageEvent.
                NetController.getInstance().AsynGet(sendMsgUrl, new CallbackLoginPageSendSms(LoginActivity.this));
            }

        } else if (view.getId() == R.id.mLoginPrivate) {
            Intent intentPrivate = new Intent();
            intentPrivate.setClass(this, RuleActivity.class);
            intentPrivate.putExtra("pagetype", 1);
            startActivity(intentPrivate);
        } else if (view.getId() == R.id.mLoginUserAgreement) {
            Intent intentUserAgreement = new Intent();
            intentUserAgreement.setClass(this, RuleActivity.class);
            intentUserAgreement.putExtra("pagetype", 0);
            startActivity(intentUserAgreement);
        }
    }

    /**
     * MAIN mode delivers each event on the UI thread whatever thread posted it, which this method
     * needs to start activities and show toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventWebchat msg) {
        switch (msg.mType) {
            case "event_webchat_login_succ":
                // 开始进入bind_page
                Userinfo userInfo = (Userinfo)msg.mObject;

                // A bound user (an 11-character phone) is set globally and saved to preferences.
                // Otherwise the WeChat uid goes to the binding screen under request code 6.
                if (userInfo.isPhoneBind()) {
                    GlobalStatus.mUserinfo = userInfo;
                    GlobalStatus.mLoginStatus = true;
                    GlobalStatus.mUserinfo.store();
                    setResult(12);
                    finish();
                } else {
                    Intent intentWechatBind = new Intent();
                    intentWechatBind.setClass(this, WebChatPhoneBindActivity.class);
                    intentWechatBind.putExtra("bind_phone", 1);
                    intentWechatBind.putExtra("bind_uid", userInfo.getUid());
                    startActivityForResult(intentWechatBind,6);
                }

                break;
            case "event_login_sendsms_succ":
                // 开始进入phone_bind
                Intent intent = new Intent();
                // Opens the code-entry screen with the number held in mPhone, under request code
                // 7.
                intent.setClass(this, PhoneSmsActivity.class);
                intent.putExtra("phone", mPhone);
                startActivityForResult(intent,7);
                break;
            case "event_login_sendsms_exceed":
                String tip = getString(R.string.login_phone_sms_exceed_num);
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
                // Reaching the send limit closes the login screen after the toast.
                finish();
            default:
                break;
        }
    }

    /**
     * Keeps mPhone and the next button's activated state in step with the phone field.
     */
    public class PagePhoneWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Empty text clears mPhone and deactivates the button before returning early.
            if (editable.toString() == "" || editable.length() <= 0) {
                mPhone = "";
                mLoginPagePhoneNext.setActivated(false);
                return;
            }
            // TYPE_CLASS_PHONE still allows characters such as + or -, so the length check counts
            // characters, not digits.
            mPhone = editable.toString();
            // The button is active only while the text is exactly 11 characters long.
            mLoginPagePhoneNext.setActivated(mPhone.length() == 11);
        }
    }

    private void noticePhoneInvalid() {
        String phone_invalid = getString(R.string.login_phone_invalid);
        Toast.makeText(this, phone_invalid, Toast.LENGTH_SHORT).show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 is the WeChat phone binding; its result 11 completes the login.
        if (requestCode == 6) {
            if (resultCode == 11) {
                setResult(12);
                finish();
            }
        } else if (requestCode == 7) {
            // Request 7 is the SMS code screen. Result 8 completes the login, and result 10
            // reports PhoneValExceed with the device cuid and closes this screen. Other results
            // leave it open.
            if (resultCode == 8) {
                setResult(12);
                finish();
            } else if (resultCode == 10) {
                YoumenController.getInstance().getYoumenMapErr()
                                                            .add("cuid", Utils.getInstance().getCuid())
                                                            .reportMapErr(this, "PhoneValExceed");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebChat.unRegistWx(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This screen is registered only while visible, so events posted while it is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
