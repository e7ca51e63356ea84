/*
 * Drives a form for creating an activity: title, introduction, start and end dates, member limit,
 * free or paid terms, live settings, a cover video, and three horizontal lists of talk, text
 * clock-in and video clock-in entries. Each list keeps an add button as its last item, and the
 * talk and clock-in controllers hand finished entries back through onTalkAdd and onClockInAdd,
 * which insert them ahead of that button. Text watchers, the date picker and checkParams set and
 * clear bits in the shared mErrPos mask, and updateView repaints the field backgrounds from it. On
 * submit, checkParams runs first; if no bit is set and no request is pending, getPostParams is
 * posted to the activity create endpoint, and the create callbacks end the pending state.
 */
package com.garvinix.cn.add.act;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.add.AddPageItem;
import com.garvinix.cn.add.AddParentInterface;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddPageAct extends AddPageItem implements View.OnClickListener, TalkClockInInterface, ActNetworkInterface, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These three values do two jobs: they are stored in the add and delete buttons' dialog-type
     * tag that onClick reads, and TypeText and TypeVideo are also the clock types that
     * onClockInAdd sorts by and that getPostParams sends as attend_method.
     */
    public static final int TypeTalk = 0;
    public static final int TypeText = 1;
    public static final int TypeVideo = 2;

    /**
     * An item of ContentTypeAdd is the add button that sits last in each list; getPostParams skips
     * such items through isAddItem.
     */
    public static final int ContentTypeAdd = 0; //按钮（默认）
    public static final int ContentTypeOther = 1; //显示内容

    public static final int ScoreOne = 1;
    public static final int ScoreTwo = 5;
    public static final int ScoreThree = 10;

    /**
     * ActPay and ActFree are sent as is_pay. TypeStart and TypeEnd tell updateView whether the
     * picked date fills the start or the end time.
     */
    private final int ActPay = 1;
    private final int ActFree = 0;
    private final int TypeStart = 0;
    private final int TypeEnd = 1;

    private TextView mHeaderRight;
    private EditText mAddActName;
    private TextView mAddActStartDate;
    private TextView mAddActEndDate;
    private EditText mAddActExtra;
    private RecyclerView mAddActTalkListView;
    private RecyclerView mAddActClockInTextListView;
    private RecyclerView mAddActClockInVideoListView;
    private ArrayList<TalkItem> mTalkItemList;
    private ArrayList<ClockInItem> mClockInTextItemList;
    private ArrayList<ClockInItem> mClockInVideoItemList;
    private AddActClockInController mAddActClockInController;
    private AddActTalkController mAddActTalkController;
    private AddActTalkAdapter mTalkAdapter;
    private AddActClockInAdapter mClockInTextAdapter;
    private AddActClockInAdapter mClockInVideoAdapter;
    private DatePickerDialog mAddActDateDialog;
    private Calendar mCalendar;
    private ImageView mHeaderLeft;
    private TextView mAddActConfigFree;
    private TextView mAddActConfigBuy;
    private EditText mAddActBuyTryTime;
    private View mAddActBuyTryTimeLabel;
    /**
     * Starts as free, so updatePayView in initView hides the try-count and price fields until the
     * pay button is tapped.
     */
    private int mIsPay = ActFree;
    /**
     * Set by the start and end date clicks before the picker opens, and read by updateView once a
     * date is chosen.
     */
    private int mType = TypeStart;
    private ImageView mAddActAddVideo;

    private EditText mAddActMaxNumber;
    private ProgressDialog mProgressDialog;
    private View mAddActLiveConfigLayout;
    private Spinner mAddActLiveTypeSpinner;
    private View mAddActLiveTalkModeLabel;
    private Spinner mAddActLiveTalkModeSpinner;
    private View mAddActLiveAccessTypeLabel;
    private Spinner mAddActLiveAccessTypeSpinner;
    private View mAddActLiveUserControllLabel;
    private CheckBox mAddActLiveUserControllAudioVideo;
    private View mAddActPriceLabel;
    private EditText mAddActPrice;
    /**
     * Defaults match position 0 of the live type, talk mode and access spinners as mapped in
     * onItemSelected, except access, which maps position 0 to 0. With live type 2, updateLiveView
     * hides every optional live control.
     */
    private int mLiveType = 2;
    private int mLiveTalkMode = 2;
    private int mUserAccessType = 1;
    private int mUserControl = 1;
    /**
     * These initial flag values do not last: updateLiveView resets all three and derives them from
     * mLiveType and mLiveTalkMode.
     */
    private boolean mShowUserAccessFlag = true;
    private boolean mShowUserControlFlag = false;
    private boolean mShowLiveTalkModeFlag = false;

    private HomeVideoItem mIntroduceVideoItem;
    private String mTitle;
    private String mExtra;
    private long mEndTimeMills;
    private long mStartTimeMills;
    /**
     * mMaxNumber and mPayPrice are filled by checkParams and the price watcher; mTryTimes only by
     * checkTryTime, so it stays 0 unless the try-count field is typed in.
     */
    private int mMaxNumber;
    private int mTryTimes;
    private int mPayPrice;
    /**
     * Inclusive limits: a title of 3 to 12 characters, an introduction of 3 to 50, and 3 to 1000
     * members. MinActTypeSize is 3 because each of the three lists holds one add button, so a
     * total of 3 means no real entry yet.
     */
    private final int TitleMinSize = 3;
    private final int TitleMaxSize = 12;
    private final int ExtraMinSize = 3;
    private final int ExtraMaxSize = 50;
    private final int MaxUserNum = 1000;
    private final int MinUserNum = 3;
    private final int MinActTypeSize = 3;
    private Utils mUtils = Utils.getInstance();
    // 输入错误标志位: 0x01 标题, 0x02 简介, 0x04 开始日期, 0x08 结束日期, 0x10 日期先后, 0x20 人数, 0x40 价格, 0x80 内容数量
    private int mErrPos = 0x00000000;
    /**
     * True from submit until a create callback runs; onClick refuses a second submit while it is
     * set.
     */
    private boolean mIsRequesting = false;

    /**
     * Each list starts with just its add button. Later inserts go at size minus one, so that
     * button stays last, and getPostParams relies on isAddItem to leave it out.
     */
    public AddPageAct(Context context, AddParentInterface parent) {
        super(context);
        this.mParent = parent;

        mTalkItemList = new ArrayList<>();
        mClockInTextItemList = new ArrayList<>();
        mClockInVideoItemList = new ArrayList<>();

        mTalkItemList.add(new TalkItem(ContentTypeAdd));
        mClockInTextItemList.add(new ClockInItem(ContentTypeAdd));
        mClockInVideoItemList.add(new ClockInItem(ContentTypeAdd));  //全部添加上加号按钮
    }

    @Override
    public void initView(View view) {
        mHeaderLeft = view.findViewById(R.id.mHeaderLeft);
        mHeaderRight = view.findViewById(R.id.mHeaderRight);
        mAddActName = view.findViewById(R.id.mAddActName);
        mAddActExtra = view.findViewById(R.id.mAddActExtra);
        mAddActStartDate = view.findViewById(R.id.mAddActStartDate);
        mAddActEndDate = view.findViewById(R.id.mAddActEndDate);
        mAddActMaxNumber = view.findViewById(R.id.mAddActMaxNumber);
        mAddActLiveConfigLayout = view.findViewById(R.id.mAddActLiveConfigLayout);
        mAddActConfigFree = view.findViewById(R.id.mAddActConfigFree);
        mAddActConfigBuy = view.findViewById(R.id.mAddActConfigBuy);
        mAddActBuyTryTimeLabel = view.findViewById(R.id.mAddActBuyTryTimeLabel);
        mAddActBuyTryTime = view.findViewById(R.id.mAddActBuyTryTime);
        mAddActPriceLabel = view.findViewById(R.id.mAddActPriceLabel);
        mAddActPrice = view.findViewById(R.id.mAddActPrice);
        mAddActLiveTypeSpinner = view.findViewById(R.id.mAddActLiveTypeSpinner);
        mAddActLiveTalkModeLabel = view.findViewById(R.id.mAddActLiveTalkModeLabel);
        mAddActLiveTalkModeSpinner = view.findViewById(R.id.mAddActLiveTalkModeSpinner);
        mAddActLiveAccessTypeLabel = view.findViewById(R.id.mAddActLiveAccessTypeLabel);
        mAddActLiveAccessTypeSpinner = view.findViewById(R.id.mAddActLiveAccessTypeSpinner);
        mAddActLiveUserControllLabel = view.findViewById(R.id.mAddActLiveUserControllLabel);
        mAddActLiveUserControllAudioVideo = view.findViewById(R.id.mAddActLiveUserControlAudioVideo);
        mAddActAddVideo = view.findViewById(R.id.mAddActAddVideo);

        mAddActTalkListView = view.findViewById(R.id.mAddActTalkListView);
        mAddActClockInTextListView = view.findViewById(R.id.mAddActClockInTextListView);
        mAddActClockInVideoListView = view.findViewById(R.id.mAddActClockInVideoListView);
        // Each controller gets its dialog container from the layout and this page as its listener,
        // which is how new entries reach onTalkAdd and onClockInAdd.
        mAddActTalkController = new AddActTalkController(mContext, view.findViewById(R.id.mAddActTalkDialog), this);
        mAddActClockInController = new AddActClockInController(mContext, view.findViewById(R.id.mAddActClockInDialog), this);

        // Today's date seeds the picker. The first updateView call below runs with mType at
        // TypeStart, so it turns today into a start time of 00:00:00 and fills the start field
        // before the user picks anything. The end time stays 0 until a date is picked for it.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mAddActDateDialog = new DatePickerDialog(mContext, new DateListener(), year, month, day);

        mHeaderLeft.setOnClickListener(this);
        mHeaderRight.setOnClickListener(this);
        mAddActStartDate.setOnClickListener(this);
        mAddActEndDate.setOnClickListener(this);
        mAddActConfigFree.setOnClickListener(this);
        mAddActAddVideo.setOnClickListener(this);
        mAddActConfigBuy.setOnClickListener(this);
        mAddActLiveTypeSpinner.setOnItemSelectedListener(this);
        mAddActLiveAccessTypeSpinner.setOnItemSelectedListener(this);
        mAddActLiveTalkModeSpinner.setOnItemSelectedListener(this);
        mAddActLiveUserControllAudioVideo.setOnCheckedChangeListener(this);

        // Watchers are attached before the date and pay views are refreshed, so the updateView
        // calls below already run with live error tracking in place.
        addTextWatcher();

        LinearLayoutManager talkLayoutManger = new LinearLayoutManager(mContext);
        talkLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTalkAdapter = new AddActTalkAdapter(mContext, mTalkItemList, this);
        mAddActTalkListView.setLayoutManager(talkLayoutManger);
        mAddActTalkListView.setAdapter(mTalkAdapter);

        LinearLayoutManager clockInTextLayoutManger = new LinearLayoutManager(mContext);
        clockInTextLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The text and video clock-in lists share one adapter class; the type argument tells each
        // instance which kind it shows.
        mClockInTextAdapter = new AddActClockInAdapter(mContext, mClockInTextItemList, this, AddPageAct.TypeText);
        mAddActClockInTextListView.setLayoutManager(clockInTextLayoutManger);
        mAddActClockInTextListView.setAdapter(mClockInTextAdapter);

        LinearLayoutManager clockInVideoLayoutManger = new LinearLayoutManager(mContext);
        clockInVideoLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        mClockInVideoAdapter = new AddActClockInAdapter(mContext, mClockInVideoItemList, this, AddPageAct.TypeVideo);
        mAddActClockInVideoListView.setLayoutManager(clockInVideoLayoutManger);
        mAddActClockInVideoListView.setAdapter(mClockInVideoAdapter);

        // No cover video has been chosen yet, so this shows the placeholder background.
        updateAddVideo();

        // Shown on submit and hidden again by onCreateActSucc or onCreateActFail.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(mContext.getString(R.string.upload_loading));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // These calls must follow the view lookups above, because they write to those views.
        // updateView also sets mStartTimeMills for the first time.
        updateView();
        updatePayView();
        updateLiveView();
    }

    /**
     * Swaps the selected and normal styles between the free and pay buttons. The try-count and
     * price fields are shown only in pay mode.
     */
    private void updatePayView() {
        if (mIsPay == ActPay) {
            mAddActConfigFree.setBackgroundResource(R.drawable.add_act_config_buy_normal);
            mAddActConfigFree.setTextColor(mContext.getColor(R.color.rgb_333333));
            mAddActConfigBuy.setBackgroundResource(R.drawable.add_act_config_buy_selected);
            mAddActConfigBuy.setTextColor(mContext.getColor(R.color.rgb_FFFFFF));
            showBuyConfigLayout();
        } else {
            mAddActConfigFree.setBackgroundResource(R.drawable.add_act_config_buy_selected);
            mAddActConfigFree.setTextColor(mContext.getColor(R.color.rgb_FFFFFF));
            mAddActConfigBuy.setBackgroundResource(R.drawable.add_act_config_buy_normal);
            mAddActConfigBuy.setTextColor(mContext.getColor(R.color.rgb_333333));
            hideBuyConfigLayout();
        }
    }

    /**
     * The three helpers below only map a flag to the visibility of a label and its control;
     * updateLiveView decides the flags.
     */
    private void updateUserAccessView() {
        if (mShowUserAccessFlag) {
            mAddActLiveAccessTypeLabel.setVisibility(View.VISIBLE);
            mAddActLiveAccessTypeSpinner.setVisibility(View.VISIBLE);
        } else {
            mAddActLiveAccessTypeLabel.setVisibility(View.GONE);
            mAddActLiveAccessTypeSpinner.setVisibility(View.GONE);
        }
    }

    private void updateUserControllView() {
        if (mShowUserControlFlag) {
            mAddActLiveUserControllLabel.setVisibility(View.VISIBLE);
            mAddActLiveUserControllAudioVideo.setVisibility(View.VISIBLE);
        } else {
            mAddActLiveUserControllLabel.setVisibility(View.GONE);
            mAddActLiveUserControllAudioVideo.setVisibility(View.GONE);
        }
    }

    private void updateUserLiveTalkModeView() {
        if (mShowLiveTalkModeFlag) {
            mAddActLiveTalkModeLabel.setVisibility(View.VISIBLE);
            mAddActLiveTalkModeSpinner.setVisibility(View.VISIBLE);
        } else {
            mAddActLiveTalkModeLabel.setVisibility(View.GONE);
            mAddActLiveTalkModeSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Rules kept here: access type shows for live types 3 and 4; talk mode shows only for type 3;
     * the audio/video control shows only for type 3 with talk mode 2. For example, type 3 with
     * talk mode 1 shows talk mode and access but hides the control. Type 2 hides all three.
     */
    private void updateLiveView() {
        mShowUserControlFlag = false;
        mShowLiveTalkModeFlag = false;
        mShowUserAccessFlag = false;

        if (mLiveType == 3 || mLiveType == 4) {
            if (mLiveType == 3 && mLiveTalkMode == 2) {
                mShowUserControlFlag = true;
            }

            mShowUserAccessFlag = true;

            if (mLiveType == 3) {
                mShowLiveTalkModeFlag = true;
            }
        }

        updateUserLiveTalkModeView();
        updateUserAccessView();
        updateUserControllView();
    }

    /**
     * Inserts the new talk just before the add button. For example, [add] of size 1 gives pos 0
     * and becomes [talk, add]. The live config layout then appears, since the list now holds more
     * than one item.
     */
    @Override
    public void onTalkAdd(TalkItem talkItem) {
        int pos = 0;
        if (mTalkItemList.size() > 0) {
            pos = mTalkItemList.size() - 1;
        }

        mTalkItemList.add(pos, talkItem);
        mTalkAdapter.notifyDataSetChanged();

        updateLiveConfigView();
    }

    /**
     * Works like onTalkAdd, but picks the text or video list by the item's clock type. An item of
     * any other type is dropped without a change.
     */
    @Override
    public void onClockInAdd(ClockInItem clockInItem) {
        if (clockInItem.getClockType() == TypeText) {
            int pos = 0;
            if (mClockInTextItemList.size() > 0) {
                pos = mClockInTextItemList.size() - 1;
            }

            mClockInTextItemList.add(pos, clockInItem);
            mClockInTextAdapter.notifyDataSetChanged();
        } else if (clockInItem.getClockType() == TypeVideo) {
            int pos = 0;
            if (mClockInVideoItemList.size() > 0) {
                pos = mClockInVideoItemList.size() - 1;
            }

            mClockInVideoItemList.add(pos, clockInItem);
            mClockInVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the pending flag before the page is closed. The failure path below clears it too, so
     * a retry is possible after a network error.
     */
    @Override
    public void onCreateActSucc() {
        mIsRequesting = false;
        mProgressDialog.hide();
        mParent.finishCurrentActivity();
    }

    @Override
    public void onCreateActFail() {
        mIsRequesting = false;
        mProgressDialog.hide();
        Toast.makeText(mContext, R.string.net_err_retry, Toast.LENGTH_SHORT).show();
    }

    /**
     * The switch on the view id has only a default branch, so every selection goes through the
     * adapter-view checks. Position maps to a value: live type 0→2, 1→3, any other→4; talk mode
     * 0→2, other→1; access 0→0, other→1. updateLiveView then applies the visibility rules to the
     * new values.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        LogUtils.i("onItemSelected");
        switch (view.getId()) {
            default: {
                if (adapterView == mAddActLiveTypeSpinner) {
                    if (pos == 0) {
                        mLiveType = 2;
                    } else if (pos == 1) {
                        mLiveType = 3;
                    } else {
                        mLiveType = 4;
                    }
                    LogUtils.i("onItemClick live type = " + mLiveType);
                } else if (adapterView == mAddActLiveTalkModeSpinner) {
                    if (pos == 0) {
                        mLiveTalkMode = 2;
                    } else {
                        mLiveTalkMode = 1;
                    }
                    LogUtils.i("onItemClick live mLiveTalkMode = " + mLiveTalkMode);
                } else if (adapterView == mAddActLiveAccessTypeSpinner) {
                    if (pos == 0) {
                        mUserAccessType = 0;
                    } else {
                        mUserAccessType = 1;
                    }
                    LogUtils.i("onItemClick live mUserAccessType = " + mUserAccessType);
                }

                updateLiveView();
            }
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Checked sends speak_auto 2 and unchecked sends 1. The switch has only a default branch, so
     * the button id is not used.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            default: {
                if (b) {
                    mUserControl = 2;
                } else {
                    mUserControl = 1;
                }
            }
            break;
        }
    }

    /**
     * Turns the picked calendar date into a "yyyy-MM-dd" label, with the month shifted from its
     * 0-based value and padded through getDoubleNumber. It then stores the start or end time given
     * by mType and repaints every field background from the mErrPos bits.
     */
    private void updateView() {
        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(mCalendar.get(Calendar.YEAR));
        dateBuilder.append("-");
        int month = mCalendar.get(Calendar.MONTH) + 1;
        dateBuilder.append(mUtils.getDoubleNumber(month));
        dateBuilder.append("-");
        dateBuilder.append(mUtils.getDoubleNumber(mCalendar.get(Calendar.DAY_OF_MONTH)));

        // The label is built before the time fields are changed, but only the date goes into it,
        // so the order does not affect the text.
        if (mType == TypeStart) {
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mStartTimeMills = mCalendar.getTimeInMillis();
            // 0xfb clears only the start-date bit 0x04. The start of the
            // day is taken as 00:00:00 on the picked date.
            mErrPos &= 0xfb;
            mAddActStartDate.setText(dateBuilder.toString());
        } else {
            mCalendar.set(Calendar.HOUR_OF_DAY, 23);
            mCalendar.set(Calendar.MINUTE, 59);
            mCalendar.set(Calendar.SECOND, 59);
            mEndTimeMills = mCalendar.getTimeInMillis();
            mAddActEndDate.setText(dateBuilder.toString());
            // 0xf7 clears only the end-date bit 0x08. The end is taken
            // as 23:59:59, so picking the same day for start and end still gives start < end.
            mErrPos &= 0xf7;
        }

        if (mStartTimeMills < mEndTimeMills) {
            // 0xef clears the order bit 0x10. It is cleared only here, once start is before end;
            // checkParams sets it again whenever start >= end.
            mErrPos &= 0xef;
        }

        if ((mErrPos & 0x01) == 0x01) {
            mAddActName.setBackgroundResource(R.drawable.add_act_input_err_bg);
        } else {
            mAddActName.setBackgroundResource(R.drawable.add_act_input_bg);
        }

        if ((mErrPos & 0x02) == 0x02) {
            mAddActExtra.setBackgroundResource(R.drawable.add_act_input_err_bg);
        } else {
            mAddActExtra.setBackgroundResource(R.drawable.add_act_input_bg);
        }

        if ((mErrPos & 0x04) == 0x04) {
            mAddActStartDate.setBackgroundResource(R.drawable.add_act_input_err_bg);
        } else {
            mAddActStartDate.setBackgroundResource(R.drawable.add_act_input_bg);
        }

        if ((mErrPos & 0x08) == 0x08) {
            mAddActEndDate.setBackgroundResource(R.drawable.add_act_input_err_bg);
        } else {
            mAddActEndDate.setBackgroundResource(R.drawable.add_act_input_bg);
        }

        // This block runs after the 0x04 and 0x08 checks and sets both date backgrounds either
        // way, so the 0x10 bit decides how the two date fields finally look.
        if ((mErrPos & 0x10) == 0x10) {
            mAddActStartDate.setBackgroundResource(R.drawable.add_act_input_err_bg);
            mAddActEndDate.setBackgroundResource(R.drawable.add_act_input_err_bg);
        } else {
            mAddActStartDate.setBackgroundResource(R.drawable.add_act_input_bg);
            mAddActEndDate.setBackgroundResource(R.drawable.add_act_input_bg);
        }

        if ((mErrPos & 0x20) == 0x20) {
            mAddActMaxNumber.setBackgroundResource(R.drawable.add_act_input_err_bg);
        } else {
            mAddActMaxNumber.setBackgroundResource(R.drawable.add_act_input_bg);
        }

        if ((mErrPos & 0x40) == 0x40) {
            mAddActPrice.setBackgroundResource(R.drawable.add_act_input_err_bg);
        } else {
            mAddActPrice.setBackgroundResource(R.drawable.add_act_input_bg);
        }
    }

    /**
     * Reads every field, sets the mErrPos bit of each failing check, repaints, and passes only
     * when the whole mask is 0. Bits 0x01 to 0x20 are only set here; they are cleared by the
     * watchers or by updateView once a field changes. So a title flagged on submit stays red until
     * it is edited to a valid length.
     */
    private boolean checkParams() {
        mTitle = mAddActName.getText().toString();
        if (mTitle.length() > TitleMaxSize || mTitle.length() < TitleMinSize) {
            mErrPos |= 0x01;
        }

        mExtra = mAddActExtra.getText().toString();
        if (mExtra.length() > ExtraMaxSize || mExtra.length() < ExtraMinSize) {
            mErrPos |= 0x02;
        }

        // A time of 0 means that date was never picked. Only the end can still be 0 here, because
        // initView already fills the start.
        if (mStartTimeMills == 0L) {
            mErrPos |= 0x04;
        }

        if (mEndTimeMills == 0L) {
            mErrPos |= 0x08;
        }

        // An end time of 0 also fails this check, so a form with no end date gets both the 0x08
        // and 0x10 bits.
        if (mStartTimeMills >= mEndTimeMills) {
            Toast.makeText(mContext, R.string.add_act_start_end_date_note, Toast.LENGTH_SHORT).show();
            mErrPos |= 0x10;
        }

        // Empty and out-of-range entries flag the same bit. For example, "2000" is over 1000, and
        // "abc" fails to parse, becomes 0 and falls under 3.
        String maxNumber = mAddActMaxNumber.getText().toString();
        if (maxNumber.isEmpty()) {
            mErrPos |= 0x20;
        } else {
            try {
                mMaxNumber = Integer.parseInt(maxNumber);
            } catch (NumberFormatException e) {
                mMaxNumber = 0;
            }
            if (mMaxNumber > MaxUserNum || mMaxNumber < MinUserNum) {
                mErrPos |= 0x20;
            }
        }

        // No listener clears 0x40, so the price is checked anew on each submit.
        mErrPos &= ~0x40;
        // In pay mode an empty price or a price of 0 or less flags 0x40. In free mode the bit
        // stays clear whatever the field holds.
        if (mIsPay == ActPay) {
            if (!mAddActPrice.getText().toString().equals("")) {
                mPayPrice = Integer.parseInt(mAddActPrice.getText().toString());
                if (mPayPrice <= 0) {
                    mErrPos |= 0x40;
                    Toast.makeText(mContext, R.string.add_act_add_vip_price_note, Toast.LENGTH_SHORT).show();
                }
            } else {
                mErrPos |= 0x40;
                Toast.makeText(mContext, R.string.add_act_add_vip_price_note, Toast.LENGTH_SHORT).show();
            }
        }

        // 每个列表都含有一个加号按钮; 0x80 too is checked anew on each submit
        mErrPos &= ~0x80;
        // With only the three add buttons the sum is 1+1+1 = 3, which is not above MinActTypeSize
        // and fails. One added talk makes 2+1+1 = 4, which passes.
        if (mTalkItemList.size() + mClockInTextItemList.size() + mClockInVideoItemList.size() <= MinActTypeSize) {
            mErrPos |= 0x80;
            Toast.makeText(mContext, R.string.add_act_add_talk_note, Toast.LENGTH_SHORT).show();
        }

        // Repaints the fields flagged above. updateView also sets the start or end time again from
        // mCalendar, by the current mType.
        updateView();
        return mErrPos == 0;
    }

    private void showBuyConfigLayout() {
        mAddActBuyTryTimeLabel.setVisibility(View.VISIBLE);
        mAddActBuyTryTime.setVisibility(View.VISIBLE);
        mAddActPriceLabel.setVisibility(View.VISIBLE);
        mAddActPrice.setVisibility(View.VISIBLE);
    }

    private void hideBuyConfigLayout() {
        mAddActBuyTryTimeLabel.setVisibility(View.GONE);
        mAddActBuyTryTime.setVisibility(View.GONE);
        mAddActPriceLabel.setVisibility(View.GONE);
        mAddActPrice.setVisibility(View.GONE);
    }

    /**
     * Builds the URL from the common API part, the "activity" path, the common query params and an
     * action=create query. It then posts the form map asynchronously with AddActCreateCallback.
     */
    private void requestCreate() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(mContext);
        Map queryMap = new HashMap<>();
        queryMap.put("action", "create");
        url = url + utils.getQueryStr(queryMap);
        Map<String, Object> postParams = getPostParams();
        NetController.getInstance().AsynPost(url, postParams, new AddActCreateCallback(mContext));
    }

    /**
     * Starts from the common post params and adds the form values; is_public is always sent as 1.
     * mPayPrice is multiplied by 100, so a price of 5 is sent as 500. The start and end dates are
     * sent as epoch milliseconds.
     */
    private Map<String, Object> getPostParams() {
        Map postParams = Utils.getInstance().getApiCommonParamsPost(mContext);
        postParams.put("title", mTitle);
        postParams.put("introduction", mExtra);
        if (mIntroduceVideoItem != null) {
            postParams.put("introduce_video_id", mIntroduceVideoItem.getId());
            postParams.put("cover_picture", mIntroduceVideoItem.getCoverImgUrl());
        }
        postParams.put("max_man_num", mMaxNumber);
        postParams.put("is_public", 1);
        postParams.put("visit_frequency", mTryTimes);
        postParams.put("is_pay", mIsPay);
        postParams.put("standard_price", mPayPrice * 100);
        postParams.put("start_date", mStartTimeMills);
        postParams.put("end_date", mEndTimeMills);

        // Live settings are sent only when the talk list holds an entry besides the add button,
        // the same test that shows the live config layout.
        if (mTalkItemList.size() > 1) {
            postParams.put("is_live", 1);
            postParams.put("live_pattern", mLiveType);
            postParams.put("speak_pattern", mLiveTalkMode);
            postParams.put("speak_auto", mUserControl);
            postParams.put("video_voice", mUserAccessType);
        } else {
            postParams.put("is_live", 0);
        }

        // Each talk entry becomes one map. The add button is skipped, so livesSet can be empty.
        ArrayList<Map<String, Object>> livesSet = new ArrayList<>();
        for (TalkItem talkItem : mTalkItemList) {
            if (talkItem.isAddItem()) {
                continue;
            }
            Map<String, Object> liveMap = new HashMap<>();
            liveMap.put("live_date", talkItem.getDays().toArray(new String[0]));
            liveMap.put("live_max_man", talkItem.getTalkNumber());
            liveMap.put("live_start_time", talkItem.getStartTimeStamp());
            liveMap.put("live_end_time", talkItem.getEndTimeStamp());
            liveMap.put("live_credit", talkItem.getScore());
            livesSet.add(liveMap);
        }
        postParams.put("lives_set", livesSet);

        // Text entries come before video entries. attend_method carries the clock type, so the
        // server can tell the two kinds apart.
        ArrayList<Map<String, Object>> attendsSet = new ArrayList<>();
        ArrayList<ClockInItem> clockInItems = new ArrayList<>();
        clockInItems.addAll(mClockInTextItemList);
        clockInItems.addAll(mClockInVideoItemList);
        for (ClockInItem clockInItem : clockInItems) {
            if (clockInItem.isAddItem()) {
                continue;
            }
            Map<String, Object> attendMap = new HashMap<>();
            attendMap.put("attend_method", clockInItem.getClockType());
            attendMap.put("attend_date", clockInItem.getDays().toArray(new String[0]));
            attendMap.put("start_time", clockInItem.getStartTime());
            attendMap.put("duration", clockInItem.getDuration());
            attendMap.put("attend_credit", clockInItem.getScore());
            attendsSet.add(attendMap);
        }
        postParams.put("attends_set", attendsSet);

        LogUtils.i("postParams = " + postParams);
        return postParams;
    }

    /**
     * The submit branch validates before it checks mIsRequesting, so a tap during a pending
     * request still repaints and shows the error toasts but sends nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mHeaderRight) {
            if (!checkParams()) {
                return;
            }
            if (mIsRequesting) {
                return;
            }
            mIsRequesting = true;
            mProgressDialog.show();
            requestCreate();
        } else if (id == R.id.mAddActStartDate) {
            mType = TypeStart;
            mCalendar.setTimeInMillis(mStartTimeMills);
            mAddActDateDialog.show();
        } else if (id == R.id.mAddActEndDate) {
            mType = TypeEnd;
            mAddActDateDialog.show();
        } else if (id == R.id.mAddActAdd) {
            int dialogType = (Integer) view.getTag(R.string.add_act_dialog_type);
            if (dialogType == TypeTalk) {
                mAddActTalkController.show();
            } else if (dialogType == TypeText) {
                mAddActClockInController.showText();
            } else if (dialogType == TypeVideo) {
                mAddActClockInController.showVideo();
            }
        } else if (id == R.id.mAddActDel) {
            int dialogType = (Integer) view.getTag(R.string.add_act_dialog_type);
            int deletePos = (Integer) view.getTag(R.string.add_act_dialog_delete_pos);
            if (dialogType == TypeTalk) {
                mTalkItemList.remove(deletePos);
                mTalkAdapter.notifyDataSetChanged();
            } else if (dialogType == TypeText) {
                mClockInTextItemList.remove(deletePos);
                mClockInTextAdapter.notifyDataSetChanged();
            } else if (dialogType == TypeVideo) {
                mClockInVideoItemList.remove(deletePos);
                mClockInVideoAdapter.notifyDataSetChanged();
            }
            updateLiveConfigView();
        } else if (id == R.id.mAddActAddVideo) {
            mParent.onAddActRequestChooseVideoShow();
        } else if (id == R.id.mHeaderLeft) {
            mParent.finishCurrentActivity();
        } else if (id == R.id.mAddActConfigFree) {
            mIsPay = ActFree;
            updatePayView();
        } else if (id == R.id.mAddActConfigBuy) {
            mIsPay = ActPay;
            updatePayView();
        }
    }

    /**
     * A null item, or one with an empty cover URL, is ignored, and any earlier cover choice is
     * kept.
     */
    public void onCoverVideoSelected(HomeVideoItem introduceVideoItem) {
        if (introduceVideoItem != null && !TextUtils.isEmpty(introduceVideoItem.getCoverImgUrl())) {
            mIntroduceVideoItem = introduceVideoItem;
            updateAddVideo();
        }
    }

    private void updateLiveConfigView() {
        // The layout is shown only while the talk list holds a real talk besides the add button.
        if (mTalkItemList.size() > 1) {
            mAddActLiveConfigLayout.setVisibility(View.VISIBLE);
        } else {
            mAddActLiveConfigLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With a valid cover, Glide loads the URL into the add-video image. Without one, the
     * placeholder drawable is used as the background.
     */
    private void updateAddVideo() {
        if (mIntroduceVideoItem != null && !TextUtils.isEmpty(mIntroduceVideoItem.getCoverImgUrl())) {
            Glide.with(mContext).load(mIntroduceVideoItem.getCoverImgUrl()).into(mAddActAddVideo);
        } else {
            mAddActAddVideo.setBackgroundResource(R.drawable.add_act_add_video);
        }
    }

    /**
     * The name, introduction and member-limit watchers keep their mErrPos bits up to date on every
     * keystroke. The price and try-count watchers only parse their values.
     */
    private void addTextWatcher() {
        mAddActName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.i("s = " + s + " count = " + count);
                // The mask 0x7e clears the title bit 0x01, and with it 0x80, which checkParams
                // works out again on each submit. Text over 12 characters is cut back to 12 with
                // the cursor at the end; that setText calls this watcher again with 12 characters,
                // which clears the bit.
                if (s.length() >= TitleMinSize) {
                    mErrPos &= 0x7e;
                    if (s.length() > TitleMaxSize) {
                        mAddActName.setText(s.subSequence(0, TitleMaxSize));
                        mAddActName.setSelection(TitleMaxSize);
                    }
                } else {
                    mErrPos |= 0x01;
                }
                updateView();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAddActExtra.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the title, with limits 3 and 50. The mask 0x7d clears bit 0x02,
                // along with 0x80.
                if (s.length() >= ExtraMinSize) {
                    mErrPos &= 0x7d;
                    if (s.length() > ExtraMaxSize) {
                        mAddActExtra.setText(s.subSequence(0, ExtraMaxSize));
                        mAddActExtra.setSelection(ExtraMaxSize);
                    }
                } else {
                    mErrPos |= 0x02;
                }
                updateView();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAddActMaxNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The mask 0x5f clears bit 0x20 (and 0x80). For example, "2" sets the bit, "50"
                // clears it, and an unparsable text counts as 0 and sets it.
                if (s.length() > 0) {
                    int number;
                    try {
                        number = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        number = 0;
                    }
                    if (number >= MinUserNum && number <= MaxUserNum) {
                        mErrPos &= 0x5f;
                    } else {
                        mErrPos |= 0x20;
                    }
                } else {
                    mErrPos |= 0x20;
                }
                updateView();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAddActPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkVip();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAddActBuyTryTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkTryTime();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * An empty field returns early and leaves mPayPrice at its last parsed value. The price's
     * error bit is not touched here; checkParams works it out on submit.
     */
    private void checkVip() {
        if (mAddActPrice.getText().toString().equals("")) {
            return;
        }
        mPayPrice = Integer.parseInt(mAddActPrice.getText().toString());
        updateView();
    }

    /**
     * As with the price, clearing the field keeps the last parsed mTryTimes, which is what
     * getPostParams sends as visit_frequency.
     */
    private void checkTryTime() {
        if (mAddActBuyTryTime.getText().toString().equals("")) {
            return;
        }
        mTryTimes = Integer.parseInt(mAddActBuyTryTime.getText().toString());
        updateView();
    }

    /**
     * The page does no work on these calls; its views and lists are set up once in initView.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void destroyView() {

    }

    /**
     * Handles both start and end picks. mType, set by the click that opened the picker, decides
     * which one updateView stores.
     */
    class DateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Weights are 365 per year and 30 per month, so today gives equal scores on both sides
            // and is accepted. A rejected pick returns before mCalendar is changed, so the stored
            // start and end times keep their values.
            Calendar now = Calendar.getInstance();
            // 粗略比较日期，不允许选择今天之前的日期
            if (now.get(Calendar.YEAR) * 365 + now.get(Calendar.MONTH) * 30 + now.get(Calendar.DAY_OF_MONTH)
                    > year * 365 + month * 30 + dayOfMonth) {
                Toast.makeText(mContext, R.string.add_act_start_before_current, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the date fields are set here; updateView then sets the time of day to 00:00:00
            // or 23:59:59.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateView();
        }
    }

}
