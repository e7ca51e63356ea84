/*
 * Collects a phone number to bind to the account named by the bind_uid extra and asks the server
 * to send an SMS code to it. A text watcher checks the number as it is typed and switches the Next
 * button's activated state, which onClick uses as its enable flag. Clicking Next sends a sendmsg
 * request through CallbackSendSms, and its outcome comes back as a MessageEventSendSms that is
 * only received while the activity sits between onStart and onStop. On success the screen opens
 * PhoneSmsActivity with request code 7 and acts on the result code that comes back.
 */
package com.garvinix.cn.login.webchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.garvinix.cn.R;
import com.garvinix.cn.login.phone.CallbackSendSms;
import com.garvinix.cn.login.phone.MessageEventSendSms;
import com.garvinix.cn.login.phone.PhoneSmsActivity;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebChatPhoneBindActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mLoginPhoneBack;
    private EditText mLoginPhoneEdit;
    private TextView mLoginPhoneNext;
    private TextView mLoginPhoneNote;
    private TextView mLoginPhoneExtraNote;
    /**
     * Holds the last non-empty text from the watcher; this, not the field's text at click time, is
     * what goes to PhoneSmsActivity.
     */
    private String mPhone = "";
    /**
     * Stays 0 when the launching intent has no bind_uid extra, and is passed on unchanged.
     */
    private long mLoginBindUid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the phone login layout; the note text is replaced below and the extra note is
        // hidden.
        setContentView(R.layout.activity_phone_login);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        Intent intent = this.getIntent();
        mLoginBindUid = intent.getLongExtra("bind_uid", 0);

        mLoginPhoneBack = (ImageView)findViewById(R.id.mLoginPhoneBack);
        mLoginPhoneEdit = (EditText)findViewById(R.id.mLoginPhoneEdit);
        mLoginPhoneNext = (TextView)findViewById(R.id.mLoginPhoneNext);
        mLoginPhoneNote = (TextView)findViewById(R.id.mLoginPhoneNote);
        mLoginPhoneExtraNote = (TextView)findViewById(R.id.mLoginPhoneExtraNote);
        mLoginPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mLoginPhoneEdit.addTextChangedListener(new PhoneWatcher());
        mLoginPhoneBack.setOnClickListener(this);
        mLoginPhoneNext.setOnClickListener(this);
        // The activated state, not setEnabled, gates the request, so clicks still arrive and
        // onClick checks the flag itself.
        mLoginPhoneNext.setActivated(false);

        mLoginPhoneNote.setText(getString(R.string.login_wx_bind_phone));
        mLoginPhoneExtraNote.setVisibility(View.INVISIBLE);
        // Reports a page view under PageLoginWebchat with the source default.
        YoumenController.getInstance().getYoumenObject().add("source", "default").commit(this, "PageLoginWebchat");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==  R.id.mLoginPhoneNext) {
            // An inactive button means the number has not passed validation, so the click does
            // nothing.
            if(v.isActivated()) {
                StringBuffer url = new StringBuffer();
                url.append(Utils.getInstance().getApiCommonPart());
                url.append("mine");
                url.append(Utils.getInstance().getApiCommonParams(this));
                Map<String, Object> params = new HashMap<String, Object>();
                // The phone number is read from the edit field at click time.
                params.put("phone", mLoginPhoneEdit.getText().toString());
                params.put("action", "sendmsg");
                String queryStr = Utils.getInstance().getQueryStr(params);
                url.append(queryStr);
                // This activity does not handle the response directly; it reacts through
                // onMessageEvent.
                NetController.getInstance().AsynGet(url.toString(), new CallbackSendSms(this));
            }
        } else if(v.getId() == R.id.mLoginPhoneBack) {
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: result 8 passes 11 back to this screen's caller
        // and closes it, result 10 only closes it, and any other result leaves the screen open.
        switch (resultCode) {
            case 8:
                this.setResult(11);
                this.finish();
                break;
            case 10:
                this.finish();
                break;
        }
    }

    /**
     * Delivered on the main thread, so the Toast and startActivityForResult run on the UI thread;
     * event types other than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventSendSms event) {
        switch (event.mType) {
            case "event_login_sendsms_succ":
                // bind_phone 1 along with bind_uid tells PhoneSmsActivity this is a bind, and its
                // result comes back to onActivityResult.
                Intent intent = new Intent();
                intent.setClass(this, PhoneSmsActivity.class);
                intent.putExtra("phone", mPhone);
                intent.putExtra("bind_uid", mLoginBindUid);
                intent.putExtra("bind_phone", 1);
                startActivityForResult(intent, 7);
                break;
            case "event_login_sendsms_exceed":
                Toast.makeText(this, getString(R.string.login_phone_sms_exceed_num), Toast.LENGTH_SHORT).show();
                // Once the SMS limit is reached the screen closes instead of letting the user try
                // again.
                this.finish();
                break;
        }
    }

    private void noticePhoneInvalid() {
        Toast.makeText(this, getString(R.string.login_phone_invalid), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so an SMS result posted while the screen is
        // stopped never reaches it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public class PhoneWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit first turns Next off, so removing one digit from a valid number disables
            // it again.
            mLoginPhoneNext.setActivated(false);
            if(s != "" && s.length() > 0) {
                mPhone = s.toString();
                // Only an entry of exactly 11 characters is checked: 10 characters stay inactive
                // with no message, 11 that fail isPhoneValid show the invalid toast, and 12 stay
                // inactive with no toast.
                if(mPhone.length() == 11) {
                    if(!Utils.getInstance().isPhoneValid(mPhone)) {
                        noticePhoneInvalid();
                    } else {
                        mLoginPhoneNext.setActivated(true);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
