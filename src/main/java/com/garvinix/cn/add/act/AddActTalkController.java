/*
 * Drives a panel for adding a talk: the user enters a participant count, picks weekdays and
 * chooses start and end times, and on commit a TalkItem goes to the parent through onTalkAdd. One
 * TimePickerDialog serves both times. Clicking the start or end view sets mTimeType before showing
 * it, and the picked time flows through TimeListener into mHour and mMinute and then into
 * updateView, which copies it into the start or end fields and their labels. Weekday checkboxes
 * keep the days list sorted and unique. Commit builds the item only after checkParams passes;
 * close or success hides the panel without resetting its inputs.
 */
package com.garvinix.cn.add.act;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garvinix.cn.R;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;

public class AddActTalkController implements View.OnClickListener,CheckBox.OnCheckedChangeListener{
    private Context mContext;
    private View mRootView;
    private TalkClockInInterface mParent;
    private ImageView mAddActTalkClose;
    private EditText mAddActTalkNum;
    private CheckBox mAddActTalkOne;
    private CheckBox mAddActTalkTwo;
    private CheckBox mAddActTalkThree;
    private CheckBox mAddActTalkFour;
    private CheckBox mAddActTalkFive;
    private CheckBox mAddActTalkSix;
    private CheckBox mAddActTalkSeven;
    private TextView mAddActTalkStartTime;
    private TextView mAddActTalkEndTime;
    private TextView mAddActTalkCommit;
    private Utils mUtils;

    /**
     * Values of mTimeType saying whether the next picked time belongs to the start or the end.
     */
    private final int TimeTypeStart = 0;
    private final int TimeTypeEnd = 1;
    private int mTimeType = TimeTypeStart;

    //对应时间
    private int mActUsers = 0;
    private int mHour = 20;
    private int mMinute = 0;

    /**
     * Both default to 00:00, so committing before picking an end time fails the end-after-start
     * check.
     */
    private int mStartHour = 0,mStartMinute = 0;
    private int mEndHour = 0 , mEndMinute = 0 ;

    private ArrayList<String> days = new ArrayList<>();
    /**
     * Inclusive bounds on the participant count checked in checkParams.
     */
    private final int ActUserMin = 3;
    private final int ActUserMax = 1000;

    private TimePickerDialog mTimePickDialog;

    public AddActTalkController(Context context, View view,TalkClockInInterface parent)
    {
        mContext = context;
        mRootView = view;
        mParent = parent;
        mUtils = Utils.getInstance();
        mAddActTalkClose = (ImageView) mRootView.findViewById(R.id.mAddActTalkClose);
        mAddActTalkNum = (EditText) mRootView.findViewById(R.id.mAddActTalkNum);
        mAddActTalkOne = (CheckBox) mRootView.findViewById(R.id.mAddActTalkOne);
        mAddActTalkTwo = (CheckBox) mRootView.findViewById(R.id.mAddActTalkTwo);
        mAddActTalkThree = (CheckBox) mRootView.findViewById(R.id.mAddActTalkThree);
        mAddActTalkFour = (CheckBox) mRootView.findViewById(R.id.mAddActTalkFour);
        mAddActTalkFive = (CheckBox) mRootView.findViewById(R.id.mAddActTalkFive);
        mAddActTalkSix = (CheckBox) mRootView.findViewById(R.id.mAddActTalkSix);
        mAddActTalkSeven = (CheckBox) mRootView.findViewById(R.id.mAddActTalkSeven);
        mAddActTalkStartTime = (TextView) mRootView.findViewById(R.id.mAddActTalkStartTime);
        mAddActTalkEndTime = (TextView) mRootView.findViewById(R.id.mAddActTalkEndTime);
        mAddActTalkCommit = (TextView) mRootView.findViewById(R.id.mAddActTalkCommit);

        // The dialog opens at 20:00 in 24-hour mode; it is created once and reused for both start
        // and end.
        mTimePickDialog = new TimePickerDialog(mContext, new TimeListener(), mHour, mMinute, true);

        mAddActTalkOne.setOnCheckedChangeListener(this);
        mAddActTalkTwo.setOnCheckedChangeListener(this);
        mAddActTalkThree.setOnCheckedChangeListener(this);
        mAddActTalkFour.setOnCheckedChangeListener(this);
        mAddActTalkFive.setOnCheckedChangeListener(this);
        mAddActTalkSix.setOnCheckedChangeListener(this);
        mAddActTalkSeven.setOnCheckedChangeListener(this);
        mAddActTalkClose.setOnClickListener(this);
        mAddActTalkStartTime.setOnClickListener(this);
        mAddActTalkEndTime.setOnClickListener(this);
        mAddActTalkCommit.setOnClickListener(this);

        mRootView.setOnClickListener(this);

    }

    private void updateView()
    {
        // Built once and applied to whichever time mTimeType selects; mHour and mMinute hold the
        // latest pick.
        String time = mUtils.getDoubleNumber(mHour)+":"+mUtils.getDoubleNumber(mMinute);
        if(mTimeType == TimeTypeStart)
        {
            mStartHour = mHour;
            mStartMinute = mMinute;
            mAddActTalkStartTime.setText(time);
        }else{
            mEndHour = mHour;
            mEndMinute = mMinute;
            mAddActTalkEndTime.setText(time);
        }
    }

    public void show()
    {
        mRootView.setVisibility(View.VISIBLE);
    }
    public void hide()
    {
        mRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must be a numeric string, since addDay parses it.
        String tag = (String) buttonView.getTag();
        if(isChecked)
        {
            addDay(tag);
        }else{
            delDay(tag);
        }
    }

    // Inserts the day keeping the list sorted by its numeric value
    public void addDay(String day)
    {
        // Same sorted insert as in the clock-in panel: e.g. [2, 6] plus 4 inserts at index 1,
        // giving [2, 4, 6]; a day already present is ignored.
        int pos = days.size();
        if(days.contains(day)){
            return;
        }

        int currentDay = Integer.parseInt(day);
        int dayInteger = 0;
        for(int i = 0 ; i < days.size() ; i++)
        {
            dayInteger = Integer.parseInt(days.get(i));
            if(dayInteger > currentDay) {
                pos = i;
                break;
            }
        }

        days.add(pos,day);
    }
    public void delDay(String day)
    {
        if(!days.contains(day)){
            return;
        }

        days.remove(day);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.mAddActTalkStartTime)
        {
            // The type must be set before show, because the dialog's callback reads it only later,
            // when a time is chosen.
            mTimeType = TimeTypeStart;
            mTimePickDialog.show();
        }else if(id == R.id.mAddActTalkEndTime){
            mTimeType = TimeTypeEnd;
            mTimePickDialog.show();
        }else if(id == R.id.mAddActTalkCommit){
            // checkParams also stores the parsed count in mActUsers, which the item reads next.
            if(!checkParams()) return;
            TalkItem talkItem = new TalkItem(AddPageAct.ContentTypeOther);
            talkItem.setTalkNumber(mActUsers);
            talkItem.setStartHour(mStartHour);
            talkItem.setStartMinute(mStartMinute);
            talkItem.setEndHour(mEndHour);
            talkItem.setEndMinute(mEndMinute);
            talkItem.setDays(days);
            mParent.onTalkAdd(talkItem);
            hide();

        }else if(id == R.id.mAddActTalkClose){
            hide();
        }
    }

    private boolean checkParams() {
        // Times become minutes since midnight; e.g. start 09:30 is 570 and end 09:00 is 540, so
        // the check rejects it. It likewise rejects equal times and ranges that cross midnight,
        // such as 22:00 to 01:00.
        int start = mStartHour * 60 + mStartMinute;
        int end = mEndHour * 60 + mEndMinute;
        if(end <= start){
            Toast.makeText(mContext,R.string.add_act_dialog_talk_hour_note,Toast.LENGTH_SHORT).show();
            return false;
        }
        String actUserStr = mAddActTalkNum.getText().toString();
        if(actUserStr == null || actUserStr.equals("")) {
            Toast.makeText(mContext,R.string.add_act_dialog_talk_num_note,Toast.LENGTH_SHORT).show();
            return false;
        }
        // Text that Integer.parseInt cannot read throws NumberFormatException instead of showing
        // the toast.
        mActUsers = Integer.parseInt(actUserStr);
        // E.g. 2 or 1001 is rejected, while 3 and 1000 pass.
        if(mActUsers < ActUserMin || mActUsers > ActUserMax) {
            Toast.makeText(mContext,R.string.add_act_dialog_talk_num_note,Toast.LENGTH_SHORT).show();
            return false;
        }
        if(days.size() <=0 )
        {
            Toast.makeText(mContext,R.string.add_act_dialog_talk_day_note,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    class TimeListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Stores the pick, then updateView routes it by mTimeType.
            mHour = hour;
            mMinute = minute;
            updateView();
        }
    }
}
