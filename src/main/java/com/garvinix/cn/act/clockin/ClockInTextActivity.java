/*
 * Screen where a user writes a text clock-in entry, styles it and publishes it for an attendance
 * item. Server replies come back through EventBus to a ClockInTextMessageDispatcher, which calls
 * back into this activity. The order of work is: onCreate registers the dispatcher, initView
 * builds the controllers and asks for the attendance detail, and updateView redraws whenever that
 * detail or the local edit state changes. Publishing runs requestPublishVideo off the UI thread.
 * The vod id that comes back then triggers requestFinishAttend, and the finish event shows the
 * success panel. Focus on the text box drives a three-state header button: default, editing and
 * ready to publish.
 */
package com.garvinix.cn.act.clockin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.add.common.FontStyleController;
import com.garvinix.cn.add.common.OnFontStyleChangeListener;
import com.garvinix.cn.add.text.TextNetworkInterface;
import com.garvinix.cn.common.SoftKeyboardStateHelper;
import com.garvinix.cn.common.SoftKeyboardStateListener;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ClockInTextActivity extends ClockInBaseActivity implements OnFontStyleChangeListener, View.OnFocusChangeListener,
        View.OnClickListener, TextNetworkInterface, ClockInContentSettingInterface, SoftKeyboardStateListener,
        ClockSuccInterface {
    public FontStyleController mFontStyleController;
    /**
     * Header-button states: default before any focus, edit while the text box has focus, and
     * publish once it loses focus.
     */
    private final int ContentStateDefault = 0;
    private final int ContentStateEdit = 1;
    private final int ContentStatePublish = 2;
    private int mContentState = ContentStateDefault;
    private EditText mAddTextContent;
    private TextView mHeaderRight;
    private ImageView mHeaderLeft;
    /**
     * Positions reported by the font panel; they are sent as size, location and color in the
     * publish body, instead of the size or color values applied to the text box.
     */
    private int mVideoTextSizePos;
    private int mVideoTextPos;
    private int mVideoTextColorPos;
    /**
     * Background media sent as oss_id, cover_img_url and video_url when the user never picks a
     * background; onFontBgChange replaces all three.
     */
    private String mDefaultVodId = "96860eeb706f49d78d7fd53d17db2fa8";
    private String mDefaultCoverImgUrl = "http://media.example/96860eeb706f49d78d7fd53d17db2fa8/snapshots/c15fad5011a24ecbafe806f4ce1f8efc-00001.jpg";
    private String mDefaultVodUrl = "http://media.example/96860eeb706f49d78d7fd53d17db2fa8/snapshots/c15fad5011a24ecbafe806f4ce1f8efc-00001.jpg";
    private String mVideoTextContent;
    private View mActAddVideoEditLayout;
    private ClockInContentSettingController mContentSettingController;
    private ClockInContentShowController mContentShowController;
    private ProgressDialog mProgressDialog;
    private WebChat mWeChat;
    private String mContent;
    private int mContentType;
    private SoftKeyboardStateHelper mSoftHelper;
    private ClockInTextMessageDispatcher mTextMessageDispatcher;
    private ClockSuccController clockSuccController;
    /**
     * Set from the pushed vod reply and handed to the success panel; it stays null until a publish
     * succeeds.
     */
    private Long mVodId;
    private Context mContext;
    /**
     * Passed to ClockInTextPublishCallback; type 1 makes it post a text event rather than a video
     * one.
     */
    private final int TextCoverVideo=1;
    /**
     * Minimum character count for publishing: "abcd" (4) is rejected and "hello" (5) passes.
     */
    private final int TextMinSize=5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in_text);
        mContext = this;
        // Registered before initView because initView already requests the attendance detail, and
        // that reply is delivered through this dispatcher; setClockInText gives the dispatcher its
        // target.
        mTextMessageDispatcher = ClockInTextMessageDispatcher.getInstance();
        EventBus.getDefault().register(mTextMessageDispatcher);
        mTextMessageDispatcher.setClockInText(this);
        initView();
    }

    public void initView() {
        View fontStyleLayout = findViewById(R.id.mAddTextStyleLayout);
        mAddTextContent = findViewById(R.id.mAddTextContent);
        mHeaderLeft=findViewById(R.id.mHeaderLeft);
        mHeaderRight = findViewById(R.id.mHeaderRight);
        mAddTextContent.setOnFocusChangeListener(this);
        mHeaderRight.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);
        mFontStyleController = new FontStyleController(mContext, fontStyleLayout,
                this,FontStyleController.SourcePageClockInText);
        mActAddVideoEditLayout = findViewById(R.id.mActAddVideoEditLayout);
        View contentSettingLayout = findViewById(R.id.mClockInContentLayout);
        mContentSettingController = new ClockInContentSettingController(mContext, contentSettingLayout,
                this);
        View contentShowLayout = findViewById(R.id.mClockInContentShowLayout);
        mContentShowController = new ClockInContentShowController(mContext, contentShowLayout);
        mActAddVideoEditLayout.setOnClickListener(this);
        // While mAttendItem is null, updateView only applies the header state and returns early.
        updateView();
        //隐藏悬浮视图
        mFontStyleController.hide();

        // The reply arrives later as a ClockInAttendDetailSucc event, which the dispatcher hands
        // to onAttendDetailReceived.
        requestAttendDetail(1);

        //init progress dialog
        mProgressDialog = new ProgressDialog(mContext);
        String progressTitle = mContext.getString(R.string.upload_loading);
        mProgressDialog.setTitle(progressTitle);
        // Back can cancel the dialog, but touches outside it do not.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        View mode_root_view = findViewById(R.id.mClockInTextRoot);
        // Closing the keyboard clears the text box focus, which moves the header to the publish
        // state.
        mSoftHelper = new SoftKeyboardStateHelper(mode_root_view);
        mSoftHelper.addSoftKeyboardStateListener(this);

        //init wx share
        mWeChat = WebChat.getInstance();
        // Unregistered again in onDestroy.
        mWeChat.registWx(this);

        View clockSuccLayout=findViewById(R.id.mClockSuccLayout);
        clockSuccController=new ClockSuccController(this,clockSuccLayout,mWeChat,this);
    }

    /**
     * Builds the launch Intent from inputParam with act_id, attend_id and user_act_role extras; it
     * only returns the Intent and does not start it.
     */
    public static Intent skipClockInTextActivity(Context context, ClockInInputParam inputParam) {
        Intent intent = new Intent(context, ClockInTextActivity.class);
        intent.putExtra("act_id", inputParam.getActId());
        intent.putExtra("attend_id", inputParam.getAttendId());
        intent.putExtra("user_act_role", inputParam.getUserActRole());
        return intent;
    }

    /**
     * Redraws the header and content panels from mContentState and mAttendItem. The state switch
     * runs first so it still applies before the detail arrives. The branches after it can hide the
     * header again and so override the switch: an item not yet set up hides it and makes the text
     * box unfocusable, a completed item hides it, and an open item shows it only when the clock-in
     * state is neither about-to-start nor finished.
     */
    private void updateView() {
        switch (mContentState) {
            case ContentStateDefault:
                mHeaderRight.setActivated(false);
                break;
            case ContentStateEdit:
                mHeaderRight.setVisibility(View.VISIBLE);
                mHeaderRight.setText(R.string.add_text_finish);
                mHeaderRight.setActivated(true);
                break;
            case ContentStatePublish:
                mHeaderRight.setVisibility(View.VISIBLE);
                mHeaderRight.setText(R.string.clock_in_finish);
                mHeaderRight.setActivated(true);
                break;
        }

        if (mAttendItem == null) {
            return;
        }

        // Only the author sees the layout that opens the content-setting panel.
        if (isAuthorUser()) {
            mActAddVideoEditLayout.setVisibility(View.VISIBLE);
        } else {
            mActAddVideoEditLayout.setVisibility(View.INVISIBLE);
        }

        mContentShowController.show();

        if (!mAttendItem.isAttendSetted()) {
            LogUtils.i("!==== ");
            mHeaderRight.setVisibility(View.INVISIBLE);
            // Without focus the user cannot enter the edit state, so the hidden header stays out
            // of reach.
            mAddTextContent.setFocusable(false);
            if (isAuthorUser()) {
                mContentShowController.setTitleContent(mContext.getString(R.string.clock_in_author_set), null);
            } else {
                mContentShowController.setTitleContent(mContext.getString(R.string.clock_in_unset_content), null);
            }
        } else if (mAttendItem.isComplete()) {
            mContentShowController.setTitleContent(mContext.getString(R.string.clock_in_has_finished), null);
            mHeaderRight.setVisibility(View.INVISIBLE);
        } else {
            switch (mAttendItem.getClockInState()) {
                // not started yet
                case ClockInAttendItem.ClockInStateAboutStart:
                    Toast.makeText(mContext, mAttendItem.getAttendStartStr(mContext), Toast.LENGTH_LONG).show();
                    mHeaderRight.setVisibility(View.INVISIBLE);
                    break;
                // already ended
                case ClockInAttendItem.ClockInStateFinished:
                    Toast.makeText(mContext, mAttendItem.getAttendEndStr(mContext), Toast.LENGTH_LONG).show();
                    mHeaderRight.setVisibility(View.INVISIBLE);
                    break;
                default:
                    mHeaderRight.setVisibility(View.VISIBLE);
                    break;
            }
            mContentShowController.setTitleContent(mAttendItem.getAttendContent(), null);
        }
    }

    /**
     * Runs when ClockInAttendSetSucc arrives after onContentSeted. It copies the pending
     * mContentType and mContent into mAttendItem so that updateView shows the new title.
     * mAttendItem must be non-null here.
     */
    public void onContentSetSucc() {
        LogUtils.i("onContentSetSucc mContentType = " + mContentType + " mContent = " + mContent);
        mContentSettingController.hide();
        mContentShowController.show();
        mAttendItem.setContentType(mContentType);
        mAttendItem.setAttendContent(mContent);
        updateView();
    }

    /**
     * Second publishing step: the vod id from the push reply is kept for the success panel and
     * used to mark the attendance finished.
     */
    public void onVodPostSucc(long vodId) {
        mVodId=vodId;
        requestFinishAttend(vodId,1);
    }

    /**
     * Final publishing step. It returns attend_id to the caller through setResult with
     * ClockInTextResultCode, shows the success panel, and drops focus and the keyboard. If the box
     * had focus, clearing it also runs onFocusChange.
     */
    public void onAttendFinish() {
        Intent intent=new Intent();
        intent.putExtra("attend_id",mAttendId);
        setResult(ClockInInputParam.ClockInTextResultCode,intent);

        clockSuccController.show(mAttendItem,mVodId);
        mAddTextContent.clearFocus();
        mProgressDialog.hide();
        hideSoftKeyboard();
    }

    @Override
    public void onFontSizeChange(int size, int pos) {
        // The pixel size is applied to the text box; only pos is kept for the publish body.
        mAddTextContent.setTextSize(size);
        mVideoTextSizePos = pos;
    }

    /**
     * colorRes is a color resource id, resolved with Context.getColor (API 23+). pos is what gets
     * sent as color.
     */
    @Override
    public void onFontColorChange(int colorRes, int pos) {
        mAddTextContent.setTextColor(mContext.getColor(colorRes));
        mVideoTextColorPos = pos;
    }

    @Override
    public void onFontPosChange(int gravity, int pos) {
        mAddTextContent.setGravity(gravity);
        mVideoTextPos = pos;
    }

    @Override
    public void onFontBgChange(int res, String vodId, String coverImgUrl) {
        // Swaps the text box background and the media sent at publish time: oss_id takes vodId,
        // and both cover_img_url and video_url take coverImgUrl.
        mAddTextContent.setBackgroundResource(res);
        mDefaultVodId = vodId;
        mDefaultCoverImgUrl = coverImgUrl;
        mDefaultVodUrl = coverImgUrl;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus enters the edit state and shows the font panel. Losing focus hides the
        // panel and enters the publish state even if the text is empty, because the length is only
        // checked when publishing.
        if (hasFocus) {
            mContentState = ContentStateEdit;
            mFontStyleController.show();
        } else {
            mFontStyleController.hide();
            mContentState = ContentStatePublish;
        }
        updateView();
    }

    @Override
    public void onClick(View v) {
        // The right header button has two roles by state. In edit it only clears focus, which
        // moves the state to publish through onFocusChange. In publish it validates the text and
        // sends it.
        int id = v.getId();
        if (id == R.id.mHeaderRight) {
            LogUtils.i("onClick right");
            if (mContentState == ContentStateEdit) {
                mAddTextContent.clearFocus();
            } else if (mContentState == ContentStatePublish) {
                mVideoTextContent = mAddTextContent.getText().toString();
                // Uses the TextMinSize check: a 4-character text shows the size note and stops
                // here.
                if (mVideoTextContent == null || mVideoTextContent.length() < TextMinSize) {
                    Toast.makeText(mContext, R.string.clock_in_text_size_note, Toast.LENGTH_SHORT).show();
                    return;
                }
                // mIsProcessing blocks a second tap while a publish is running; onTextPublishSucc
                // and onTextPublishFail clear it.
                if (mIsProcessing || mAttendItem == null) {
                    return;
                }
                mIsProcessing = true;
                mProgressDialog.show();
                // The request is built on a worker thread; the reply comes back through
                // ClockInTextPublishCallback and then EventBus.
                ThreadUtils.runOnSubThread(() -> requestPublishVideo());
            }
        } else if (id == R.id.mActAddVideoEditLayout) {
            mContentSettingController.show();
        } else if (id == R.id.mHeaderLeft) {
            finish();
        }
    }

    /**
     * Posts the text clock-in to the vod endpoint with action=pushVod in the query string plus the
     * common parameters. The body carries the current background media, the text, the three
     * font-panel positions and the short attendance title; is_text and is_cover_video are fixed at
     * 1. It reads mAttendItem, which onClick has already checked for null.
     */
    private void requestPublishVideo() {
        Utils utils = Utils.getInstance();
        //composer url
        String requestUrl = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("action", "pushVod");

        //composer post body
        Map<String, Object> postParams = utils.getApiCommonParamsPost(mContext);
        postParams.put("cover_img_url", mDefaultCoverImgUrl);
        postParams.put("oss_id", mDefaultVodId);
        postParams.put("video_url", mDefaultVodUrl);
        postParams.put("is_text", 1);
        postParams.put("content", mVideoTextContent);
        postParams.put("size", mVideoTextSizePos);
        postParams.put("location", mVideoTextPos);
        postParams.put("color", mVideoTextColorPos);
        postParams.put("title", mAttendItem.getAttendContentShort());
        postParams.put("is_cover_video",1);

        requestUrl = requestUrl + utils.getQueryStr(queryParams);
        NetController.getInstance().AsynPost(requestUrl, postParams, new ClockInTextPublishCallback(mContext, TextCoverVideo));
    }

    @Override
    public void onTextPublishSucc() {
        // Resets the busy state so that the user can publish again.
        mProgressDialog.hide();
        mIsProcessing = false;
    }

    @Override
    public void onTextPublishFail() {
        mProgressDialog.hide();
        mIsProcessing = false;
        Toast.makeText(mContext, R.string.net_err_retry, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from EventBus comes before clearing the dispatcher's target, so later
        // events are no longer routed to this screen.
        mProgressDialog.dismiss();
        mWeChat.unRegistWx(this);
        EventBus.getDefault().unregister(mTextMessageDispatcher);
        mTextMessageDispatcher.setClockInText(null);
    }

    @Override
    public void onContentSeted(String title, String content, int contentType, String fileUrl) {
        // Stores title, not content, as the pending text. It and contentType are applied to
        // mAttendItem only when ClockInAttendSetSucc arrives.
        mContent = title;
        mContentType = contentType;
        requestSetAttendContent(contentType, title,1);
    }

    @Override
    void handleAttendDetailReceived() {
        updateView();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Ties focus to the keyboard: closing the keyboard ends editing and switches to the
        // publish state.
        mAddTextContent.clearFocus();
    }

    @Override
    public void onCloseClick() {
        // Close action from the success panel.
        finish();
    }
}
