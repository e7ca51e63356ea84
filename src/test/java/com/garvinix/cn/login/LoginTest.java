/*
 * Logs in through the app's own screens against the test server: phone with SMS code, WeChat
 * authorization with a phone bind, and the refusals along the way. Each screen is opened by clicks
 * and built with next. returnTo then hands a finished child's result to its parent by hand, so the
 * chain main, login, SMS page completes. The expected SMS code is read from the server's sms
 * table. Success is checked in GlobalStatus, the result codes and the mine tab's user name.
 */
package com.garvinix.cn.login;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.login.phone.PhoneSmsActivity;
import com.garvinix.cn.login.webchat.WebChatPhoneBindActivity;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login, WeChat login (with the phone bind). */
public class LoginTest extends AppTest {

    /** Answers still on their way reach the screens before they close: EventBus's main-thread poster must not be left mid-delivery for the next test. */
    @After
    public void drain() {
        // Allows 500 ms after each test for those answers to arrive.
        settle(500);
    }

    private LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.mHmMineLayout).performClick();
        main.findViewById(R.id.mMineLogin).performClick();
        return next(main, LoginActivity.class);
    }

    /** The code the server sent to the phone (as its SMS gateway would deliver it). */
    private String smsCode(String phone) {
        // The code of the first sms row for the phone; it throws if none was sent.
        return server.store.where("sms", s -> s.get("phone").getAsString().equals(phone)).get(0).get("code").getAsString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The finished child's result reaches its parent. */
    private static void returnTo(Activity parent, Activity child) {
        // Waits until the child finishes, then delivers its result code and intent to the parent
        // as an activity result.
        waitFor(child::isFinishing);
        ShadowActivity s = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    private PhoneSmsActivity smsPage(Activity from) {
        // The SMS page is started for a result, so the test waits until the parent has started it.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return next(from, PhoneSmsActivity.class);
    }

    @Test
    public void phoneLoginShowsTheUserOnTheMineTab() {
        MainActivity main = launchMain(0);
        LoginActivity login = openLogin(main);
        type(login, R.id.mLoginPagePhoneEdit, "13800000002");
        ((CheckBox) login.findViewById(R.id.mLoginPrivateCheck)).setChecked(true);
        login.findViewById(R.id.mLoginPagePhoneNext).performClick();
        PhoneSmsActivity sms = smsPage(login);
        // The correct code alone finishes the SMS page, with no button click.
        type(sms, R.id.mLoginPhoneSmsInput, smsCode("13800000002"));
        returnTo(login, sms);
        returnTo(main, login);
        // Success leaves LoginActivity with result code 12.
        assertEquals(12, shadowOf(login).getResultCode());
        waitFor(() -> text(main, R.id.mMineUserName).equals("小周"));
        assertEquals(1002, GlobalStatus.mUserinfo.getUid());
        // After a successful login the sms row no longer has a code.
        assertFalse(server.store.where("sms", s -> true).get(0).has("code"));
    }

    @Test
    public void refusedInputsWrongCodeAndResendAfterTheCountdown() throws Exception {
        MainActivity main = launchMain(0);
        LoginActivity login = openLogin(main);
        CheckBox privacy = login.findViewById(R.id.mLoginPrivateCheck);
        privacy.setChecked(true);
        type(login, R.id.mLoginPagePhoneEdit, "13800000003");
        // Ten digits leave the next button not activated.
        type(login, R.id.mLoginPagePhoneEdit, "1380000000");
        assertFalse(login.findViewById(R.id.mLoginPagePhoneNext).isActivated());
        login.findViewById(R.id.mLoginPagePhoneNext).performClick();
        // With the privacy box unchecked, next only shows the agree note as a toast. Neither click
        // sends an SMS.
        privacy.setChecked(false);
        type(login, R.id.mLoginPagePhoneEdit, "13800000003");
        login.findViewById(R.id.mLoginPagePhoneNext).performClick();
        assertEquals(login.getString(R.string.home_private_agree_note), ShadowToast.getTextOfLatestToast());
        settle(300);
        assertTrue(server.store.table("sms").isEmpty());

        privacy.setChecked(true);
        login.findViewById(R.id.mLoginPagePhoneNext).performClick();
        PhoneSmsActivity sms = smsPage(login);
        String code = smsCode("13800000003");
        // A code that is sure to be wrong: 0000, or 1111 when the real code is 0000.
        type(sms, R.id.mLoginPhoneSmsInput, code.equals("0000") ? "1111" : "0000");
        // A wrong code clears the input and the first digit box, and the user stays logged out.
        waitFor(() -> text(sms, R.id.mLoginPhoneSmsInput).isEmpty());
        assertEquals("", text(sms, R.id.mLoginPhoneSmsOne));
        assertFalse(GlobalStatus.mLoginStatus);

        // the user reads the message in another app and comes back; then the 60 seconds have passed
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(sms);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(sms);
        // The countdown is zeroed by reflection. The button then activates and shows the resend
        // text.
        Field seconds = PhoneSmsActivity.class.getDeclaredField("mCurrentSeconds");
        seconds.setAccessible(true);
        seconds.set(sms, 0);
        waitFor(() -> sms.findViewById(R.id.mLoginPhoneSmsNext).isActivated());
        assertEquals(sms.getString(R.string.login_phone_sms_resend), text(sms, R.id.mLoginPhoneSmsNext));
        sms.findViewById(R.id.mLoginPhoneSmsNext).performClick();
        // A resend raises the sent count of the same sms row to 2 and restarts the countdown text
        // at 60.
        waitFor(() -> server.store.table("sms").get(0).get("sent").getAsInt() == 2);
        waitFor(() -> text(sms, R.id.mLoginPhoneSmsNext).startsWith("60"));
        // a resend that the server refuses leaves the button to try again
        seconds.set(sms, 0);
        waitFor(() -> sms.findViewById(R.id.mLoginPhoneSmsNext).isActivated());
        // From here the server's sendmsg fails with error 30. The button goes inactive on the
        // click and becomes active again after the error.
        server.on("mine", "sendmsg", req -> {
            throw new ApiServer.ApiError(30, "短信网关繁忙");
        });
        sms.findViewById(R.id.mLoginPhoneSmsNext).performClick();
        assertFalse(sms.findViewById(R.id.mLoginPhoneSmsNext).isActivated());
        waitFor(() -> sms.findViewById(R.id.mLoginPhoneSmsNext).isActivated());
        // The code in the sms row still logs the user in after the failed resend.
        type(sms, R.id.mLoginPhoneSmsInput, smsCode("13800000003"));
        returnTo(login, sms);
        // The SMS page itself finishes with result code 8, and the user is 1003.
        assertEquals(8, shadowOf(sms).getResultCode());
        assertEquals(1003, GlobalStatus.mUserinfo.getUid());
    }

    /** What the WeChat app hands to the app's WXEntryActivity after the user allows the login. */
    private void weChatAnswers(Activity login, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "demoappstate";
        // Hands the response to WXEntryActivity, which has to be finishing right after.
        assertTrue(weChatAnswers(login, resp, WXEntryActivity.class).isFinishing());
    }

    @Test
    public void weChatLoginBindsAPhoneThenLogsInDirectly() {
        MainActivity main = launchMain(0);
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.mLoginWeixin).performClick();
        // With this code, login goes on to the phone bind page before any user is logged in.
        weChatAnswers(login, "wxcode-nophone");
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        WebChatPhoneBindActivity bind = next(login, WebChatPhoneBindActivity.class);
        type(bind, R.id.mLoginPhoneEdit, "13900000005");
        bind.findViewById(R.id.mLoginPhoneNext).performClick();
        PhoneSmsActivity sms = smsPage(bind);
        type(sms, R.id.mLoginPhoneSmsInput, smsCode("13900000005"));
        returnTo(bind, sms);
        returnTo(login, bind);
        returnTo(main, login);
        assertEquals(12, shadowOf(login).getResultCode());
        // The bind stores the phone on user 1005.
        assertEquals("13900000005", server.store.user(1005).get("phone").getAsString());
        waitFor(() -> text(main, R.id.mMineUserName).equals("微信用户"));

        // After logging out, the same WeChat code finishes the login page by itself with result 12
        // and logs in user 1005, with no bind page.
        GlobalStatus.getInstance().unLogin();
        LoginActivity again = start(LoginActivity.class, null);
        weChatAnswers(again, "wxcode-nophone");
        waitFor(again::isFinishing);
        assertEquals(12, shadowOf(again).getResultCode());
        assertEquals(1005, GlobalStatus.mUserinfo.getUid());
    }
}
