/*
 * Drives the privacy-consent panel. checkShowPrivateDialog reads a stored flag: while the flag is
 * true the panel is shown, otherwise the push SDK starts at once. The panel's two texts carry
 * clickable spans that open RuleActivity through the parent, and a checkbox keeps agreeFlag. hide
 * stores the flag as false, hides the panel and starts the SDK, but only once the box is ticked.
 * resetPrivateFlag makes the panel show again on the next check.
 */
package com.garvinix.cn.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvinix.cn.R;
import com.garvinix.cn.setting.RuleActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.ParentInterface;
import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.util.helper.PushHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

public class AppPrivateController implements CompoundButton.OnCheckedChangeListener {

    private AppCompatTextView mMainPrivateContent;
    private AppCompatTextView mMainPrivateAgreeContent;

    private TextView mMainPrivateAgree;
    private TextView mMainPrivateExit;
    private CheckBox mMainPrivateCheck;
    private Context mContext;
    /**
     * Mirrors the checkbox through onCheckedChanged and starts false, so hide refuses until the
     * box is ticked.
     */
    private boolean agreeFlag = false;
    private View privateLayout;
    private ParentInterface mParent;

    /**
     * Stored flag for whether consent is still needed: true means the panel must be shown, false
     * means consent was given.
     */
    private final String USER_PRIVATE_AGREEMENT = "user_private_agreement";

    public AppPrivateController(Context ctx, View v, View.OnClickListener l, ParentInterface parent) {

        privateLayout = v;
        mContext = ctx;

        mMainPrivateContent = privateLayout.findViewById(R.id.mMainPrivateContent);
        mMainPrivateAgree = privateLayout.findViewById(R.id.mMainPrivateAgree);
        mMainPrivateExit = privateLayout.findViewById(R.id.mMainPrivateExit);
        mMainPrivateCheck = privateLayout.findViewById(R.id.mMainPrivateCheck);
        mMainPrivateAgreeContent = privateLayout.findViewById(R.id.mMainPrivateAgreeContent);

        // 初始化文本
        SpannableString spannableString = new SpannableString(mContext.getString(R.string.home_private_content));
        ContentUserSpan userSpan = new ContentUserSpan();
        // These offsets are character indices into the current text of home_private_content. If
        // that text changes they must move with it, and an end past the text's length makes
        // setSpan throw IndexOutOfBoundsException. Each clickable range also gets a colour span
        // over the same indices.
        spannableString.setSpan(userSpan, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getColor(R.color.rgb_2FBDA8));
        spannableString.setSpan(span, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        span = new ForegroundColorSpan(mContext.getColor(R.color.rgb_2A2A2A));
        spannableString.setSpan(span, 27, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        span = new ForegroundColorSpan(mContext.getColor(R.color.rgb_2A2A2A));
        spannableString.setSpan(span, 66, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ContentPrivateSpan privateSpan = new ContentPrivateSpan();
        spannableString.setSpan(privateSpan, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(mContext.getColor(R.color.rgb_2FBDA8));
        spannableString.setSpan(span, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The checkbox note uses the same scheme: characters 2 to 7 are red and bold, and 7 to 13
        // and 14 to 20 are coloured links.
        SpannableString agreeContentText = new SpannableString(mContext.getString(R.string.home_private_agree_content));
        userSpan = new ContentUserSpan();
        agreeContentText.setSpan(userSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(mContext.getColor(R.color.rgb_FC4448));
        agreeContentText.setSpan(span, 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        agreeContentText.setSpan(boldSpan, 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(mContext.getColor(R.color.rgb_2FBDA8));
        agreeContentText.setSpan(span, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privateSpan = new ContentPrivateSpan();
        agreeContentText.setSpan(privateSpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(mContext.getColor(R.color.rgb_2FBDA8));
        agreeContentText.setSpan(span, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mMainPrivateContent.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpans receive taps; without it the links are drawn
        // but do nothing.
        mMainPrivateContent.setMovementMethod(LinkMovementMethod.getInstance());

        mMainPrivateAgreeContent.setText(agreeContentText);
        mMainPrivateAgreeContent.setMovementMethod(LinkMovementMethod.getInstance());

        // set listener
        mParent = parent;
        // One listener serves the panel background, agree and exit, so the caller must tell them
        // apart by the clicked view.
        privateLayout.setOnClickListener(l);
        mMainPrivateAgree.setOnClickListener(l);
        mMainPrivateExit.setOnClickListener(l);
        mMainPrivateCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreeFlag = isChecked;
    }

    public void resetPrivateFlag() {
        // Makes the next checkShowPrivateDialog ask for consent again.
        SharedPreferenceController.getInstance().storeBoolean(USER_PRIVATE_AGREEMENT, true);
    }

    public void checkShowPrivateDialog() {
        // While the flag is true the SDK is not started here; it starts only from hide once
        // consent is given.
        boolean flag = SharedPreferenceController.getInstance().getBoolean(USER_PRIVATE_AGREEMENT);
        if (flag) {
            privateLayout.setVisibility(View.VISIBLE);
        } else {
            initYouMen();
        }
    }

    public boolean hide() {
        // Without the checkbox ticked, pressing agree only shows a toast and the dialog stays
        // open; the caller goes on only when this returns true.
        if (!agreeFlag) {
            Toast.makeText(mContext, R.string.home_private_agree_note, Toast.LENGTH_LONG).show();
        } else {
            // The flag is cleared first, so later checks skip the panel and go straight to
            // starting the SDK.
            SharedPreferenceController.getInstance().storeBoolean(USER_PRIVATE_AGREEMENT, false);
            privateLayout.setVisibility(View.GONE);
            initYouMen();
        }
        return agreeFlag;
    }

    /**
     * Link that opens RuleActivity with pagetype 1 through mParent; ContentUserSpan below does the
     * same with pagetype 0.
     */
    class ContentPrivateSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(mContext, RuleActivity.class);
            intent.putExtra("pagetype", 1);
            mParent.skipToActivity(intent);
        }
    }

    class ContentUserSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            LogUtils.i("ContentUserSpan onClick");
            Intent intent = new Intent();
            intent.setClass(mContext, RuleActivity.class);
            intent.putExtra("pagetype", 0);
            mParent.skipToActivity(intent);
        }
    }

    /**
     * Enables Umeng logging, sets up push through PushHelper and reports app start to PushAgent.
     * It is reached only from checkShowPrivateDialog when consent is stored, and from hide after
     * agreement.
     */
    private void initYouMen() {
        LogUtils.i("initYouMen");

        initUmengSDK();
        PushAgent.getInstance(mContext).onAppStart();
    }

    private void initUmengSDK() {
        UMConfigure.setLogEnabled(true);
        PushHelper.init(mContext);
        PushAgent.getInstance(mContext).onAppStart();
    }
}
