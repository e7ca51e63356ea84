/*
 * Screen where the user types the four-digit SMS code sent to the phone number passed in the
 * intent. Typed digits go into one EditText and are mirrored into four TextViews. A complete code
 * fires an asynchronous validatemsg request that also forwards the intent's bind_phone and
 * bind_uid. Callbacks and a one-second Timer post MessageEventValidateSms events back to
 * onMessageEvent, which is registered only between onStart and onStop. Those events drive a
 * 60-second countdown on the resend button, clear the input, or finish with result 8 on success, 9
 * on back and 10 when the server reports too many sends.
 */
package com.garvinix.cn.login.phone;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneSmsActivity extends BaseActivity implements View.OnClickListener{
  private AccessibilityService.SoftKeyboardController keyboardController;
  private ImageView mLoginPhoneSmsBack;
  private int mCurrentPos = 0;
  private EditText mLoginPhoneSmsInput;
  private TextView[] mLoginPhoneSms;
  private TextView mLoginPhoneSmsNext;
  private TextView mLoginPhoneSmsExtraNote;
  private Timer mTimer;
  /**
   * Must match the four digit views. changeFocus also checks the code length against it.
   */
  private final int SMS_NUMBER = 4;
  /**
   * Cap on validation requests for one sent code. mValidateNum counts them and is reset only when
   * a resend succeeds.
   */
  private final int MAX_VALIDATE_NUM = 4;
  private int mValidateNum = 0;
  private TimerTask mTimerTask;
  private String mPhone = "";
  private String mCode = "";
  /**
   * Seconds left on the resend countdown. Each tick shows the value and then decrements it, so it
   * ends at -1 once the button is enabled.
   */
  private int mCurrentSeconds = 60;
  private int mLoginBindUidFlag = 0;
  private long mLoginBindUid = 0;
  /**
   * Set by onStop so that onStart knows a countdown was interrupted. It stays false until the
   * first stop, so the onStart right after onCreate does not start a second timer beside the one
   * scheduled here.
   */
  private boolean mTimerStopped = false;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_phone_sms);
    ActionBar actionbar = getSupportActionBar();
    if (actionbar != null){
      actionbar.hide();
    }
    final Intent intent = getIntent();
    mPhone = intent.getStringExtra("phone");
    // Both numeric extras default to 0 when the caller does not pass them.
    mLoginBindUidFlag = intent.getIntExtra("bind_phone", 0);
    mLoginBindUid = intent.getLongExtra("bind_uid", 0);

    mLoginPhoneSmsBack = (ImageView)findViewById(R.id.mLoginPhoneSmsBack);
    mLoginPhoneSms = new TextView[SMS_NUMBER];
    mLoginPhoneSmsInput = (EditText)findViewById(R.id.mLoginPhoneSmsInput);
    mLoginPhoneSms[0] = (TextView)findViewById(R.id.mLoginPhoneSmsOne);
    mLoginPhoneSms[1] = (TextView)findViewById(R.id.mLoginPhoneSmsTwo);
    mLoginPhoneSms[2] = (TextView)findViewById(R.id.mLoginPhoneSmsThree);
    mLoginPhoneSms[3] = (TextView)findViewById(R.id.mLoginPhoneSmsFour);
    mLoginPhoneSmsNext = (TextView)findViewById(R.id.mLoginPhoneSmsNext);
    mLoginPhoneSmsExtraNote = (TextView)findViewById(R.id.mLoginPhoneSmsExtraNote);
    mLoginPhoneSmsBack.setOnClickListener(this);
    mLoginPhoneSmsNext.setOnClickListener(this);
    mLoginPhoneSmsExtraNote.setText(getString(R.string.login_phone_sms_note) + mPhone);
    mTimer = new Timer();
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    mLoginPhoneSmsInput.addTextChangedListener(new SmsWatcher());
    mLoginPhoneSmsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    mLoginPhoneSmsInput.setOnEditorActionListener(new EditorListener());
    // The EditText holds the real input; with its cursor hidden, the four digit views are what the
    // user sees.
    mLoginPhoneSmsInput.setCursorVisible(false);
    mLoginPhoneSmsInput.requestFocus();
    // The task runs on the Timer's background thread and only posts an event. The MAIN thread mode
    // on onMessageEvent moves the UI update to the main thread.
    mTimerTask = new TimerTask() {
      @Override
      public void run() {
        EventBus.getDefault().post(new MessageEventValidateSms("event_login_sms_update", 0, 0));
      }
    };
    // The resend button starts inactive, and onClick ignores it until the countdown reaches zero.
    mLoginPhoneSmsNext.setActivated(false);
    mLoginPhoneSmsNext.setTextColor(getColor(R.color.rgb_D8D8D8));
    mTimer.schedule(mTimerTask, 0, 1000);

    YoumenController.getInstance().getYoumenObject().addSource("default").commit(this, "PageLoginPhone");
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.mLoginPhoneSmsBack){
      // Result 9 tells the caller the user backed out; results 8 and 10 are set in onMessageEvent.
      setResult(9);
      finish();
    }else if(v.getId() == R.id.mLoginPhoneSmsNext){
      if(v.isActivated()){
        sendMsg();
        // Deactivating at once means repeated taps send one request. The button comes back through
        // the update event CallbackSmsSendSms posts on failure, or through the restarted countdown
        // on success.
        v.setActivated(false);
        mLoginPhoneSmsNext.setTextColor(getResources().getColor(R.color.rgb_D8D8D8));
      }
    }
  }

  private void sendMsg(){
    // Asks the "mine" endpoint with action=sendmsg to send a new code to mPhone; the reply is
    // handled by CallbackSmsSendSms.
    String url = Utils.getInstance().getApiCommonPart() + "mine" + Utils.getInstance().getApiCommonParams(this);
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("phone", mPhone);
    map.put("action", "sendmsg");
    String queryStr = Utils.getInstance().getQueryStr(map);
    NetController.getInstance().AsynGet(url + queryStr, new CallbackSmsSendSms(this));
  }

  /**
   * Sends the typed code to the "mine" endpoint with action=validatemsg, along with the phone and
   * the bind flag and uid as strings. CallbackValidateSms answers with a MessageEventValidateSms.
   */
  private void validateMsg(String msg){
    String url = Utils.getInstance().getApiCommonPart() + "mine" + Utils.getInstance().getApiCommonParams(this);
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("phone", mPhone);
    map.put("code", msg);
    map.put("bindflag", Integer.toString(mLoginBindUidFlag));
    map.put("binduid", Long.toString(mLoginBindUid));
    map.put("action", "validatemsg");
    String queryStr = Utils.getInstance().getQueryStr(map);
    NetController.getInstance().AsynGet(url + queryStr, new CallbackValidateSms(this));
  }

  public class SmsWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // This fires on every edit, including setText("") from onMessageEvent, so clearing the input
      // also reaches changeFocus.
      mCode = s.toString();
      changeFocus();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }


  /**
   * Redraws the digits, then validates once the code has SMS_NUMBER characters, unless
   * MAX_VALIDATE_NUM requests were already sent. For example, after the fourth failed code the
   * clearing setText("") lands here with mValidateNum at 4 and shows the limit toast.
   */
  public void changeFocus() {
    updateText();
    if(mValidateNum==MAX_VALIDATE_NUM){
      Toast.makeText(this, getString(R.string.login_phone_sms_valid_exceed_num), Toast.LENGTH_SHORT).show();
    }else{
      if(mCode.length() == SMS_NUMBER){
        mValidateNum+=1;
        validateMsg(mCode);
      }
    }
  }

  /**
   * Fills the views from the left and blanks the rest: mCode "12" gives "1", "2", "", "".
   */
  private void updateText(){
    int i;
    for (i=0; i<mCode.length(); i++) {
      mLoginPhoneSms[i].setText(mCode.substring(i, i+1));
    }
    for(; i<SMS_NUMBER; i++){
      mLoginPhoneSms[i].setText("");
    }
  }

  class EditorListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Consuming the previous action makes that key do nothing; returning false leaves other
      // actions to default handling.
      if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
        return true;
      }
      return false;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEventValidateSms event){
    LogUtils.i("PhoneSmsActivity onMessageEvent type = "+ event.mType);
    switch (event.mType){
      case "event_login_validate_sms_succ":
        LogUtils.i("PhoneSmsActivity sms succ");
        mLoginPhoneSmsInput.setText("");
        // The user returned by CallbackValidateSms becomes the global login and is persisted
        // before result 8 is returned.
        GlobalStatus.mUserinfo = (Userinfo) event.mObject;
        GlobalStatus.mLoginStatus = true;
        GlobalStatus.mUserinfo.store();
        setResult(8);
        finish();
        break;
      case "event_login_sms_update":
        // Ticks come at 0, 1000, ... ms with the count going 60, 59, ... 1. At the 61st tick, at
        // 60 s, the count is 0, so the button switches to resend.
        if(mCurrentSeconds>0){
          mLoginPhoneSmsNext.setText(Integer.toString(mCurrentSeconds) + getString(R.string.login_phone_sms_resend_note));
        }else{
          mLoginPhoneSmsNext.setText(getString(R.string.login_phone_sms_resend));
          mLoginPhoneSmsNext.setActivated(true);
          mLoginPhoneSmsNext.setTextColor(getColor(R.color.rgb_F7941D));
          // Cancelling the task stops the ticks; the Timer itself is cancelled in onStop or
          // replaced by startCountdown.
          mTimerTask.cancel();
        }
        mCurrentSeconds--;
        break;
      case "event_login_validate_sms_fail":
        YoumenController.getInstance().getYoumenMapErr().add("uid", GlobalStatus.mUserinfo.getUid())
            .add("cuid", Utils.getInstance().getCuid()).reportMapErr(PhoneSmsActivity.this, "SmsValFail");
        mLoginPhoneSmsInput.setText("");
        break;
      case "event_login_validate_sms_parse_fail":
        // A reply without userinfo leaves the typed code and the attempt count as they are.
        break;
      case "event_login_sms_sendsms_exceed":
        YoumenController.getInstance().getYoumenMapErr().add("uid", GlobalStatus.mUserinfo.getUid())
            .add("cuid", Utils.getInstance().getCuid()).reportMapErr(PhoneSmsActivity.this, "SmsValExceed");
        mLoginPhoneSmsInput.setText("");
        setResult(10);
        // Bind flag 1 selects the bind-specific message; any other value gets the login message.
        if(mLoginBindUidFlag == 1){
          Toast.makeText(this, getString(R.string.login_webchat_bind_phone_sms_exceed_num), Toast.LENGTH_SHORT).show();
        }else{
          Toast.makeText(this, getString(R.string.login_phone_sms_exceed_num), Toast.LENGTH_SHORT).show();
        }
        finish();
        break;
      case "event_login_sms_sendsms_succ":
        mLoginPhoneSmsInput.setText("");
        mLoginPhoneSmsNext.setText("");
        mLoginPhoneSmsNext.setActivated(false);
        mLoginPhoneSmsNext.setTextColor(getColor(R.color.rgb_D8D8D8));
        // A fresh code gets a fresh set of MAX_VALIDATE_NUM attempts.
        mValidateNum = 0;
        // The countdown starts again for the next resend.
        mCurrentSeconds = 60;
        startCountdown();
        break;
    }
  }

  /** Ticks once at once, then every 1000 ms, on a new Timer (a cancelled one cannot be reused). */
  private void startCountdown() {
    mTimer.cancel();
    mTimer = new Timer();
    mTimerTask = new TimerTask() {
      @Override
      public void run() {
        EventBus.getDefault().post(new MessageEventValidateSms("event_login_sms_update", 0, 0));
      }
    };
    mTimer.schedule(mTimerTask, 0, 1000);
  }

  @Override
  protected void onStart() {
    super.onStart();
    EventBus.getDefault().register(this); // 在需要注册的类中注册
    // A countdown stopped with the screen goes on from where it was.
    if(mTimerStopped && mCurrentSeconds >= 0){
      // A finished countdown leaves mCurrentSeconds at -1, which fails the check, so the button
      // stays in its resend state.
      startCountdown();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Unregistering stops event delivery while the screen is hidden, and cancelling the Timer
    // pauses the countdown with it.
    EventBus.getDefault().unregister(this);
    mTimer.cancel();
    mTimerStopped = true;
  }
}
