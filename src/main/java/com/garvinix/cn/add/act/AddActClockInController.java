/*
 * Drives a panel where the user picks weekdays and a duration for a text or video clock-in, then
 * hands a ClockInItem to the parent on commit. The panel must be opened with showText or
 * showVideo, since they set the type that commit copies into the item. Each weekday checkbox
 * reports through onCheckedChanged, which keeps the days list sorted and free of duplicates.
 * Commit runs checkParams, which validates the days and duration and stores the parsed duration,
 * before the item is filled and passed to onClockInAdd. Close and a successful commit hide the
 * panel without clearing checkboxes, days or the typed duration.
 */
package com.garvinix.cn.add.act;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class AddActClockInController  implements View.OnClickListener,CheckBox.OnCheckedChangeListener{
    // 1 = text clock-in, 2 = video clock-in
    private int mClockInType = AddPageAct.TypeText;
    private Context mContext;
    private View mRootView;
    private TalkClockInInterface mParent;

    private TextView mAddActAddClockTitle;
    private ImageView mAddActClockInClose;
    private CheckBox mAddActClockInOne;
    private CheckBox mAddActClockInTwo;
    private CheckBox mAddActClockInThree;
    private CheckBox mAddActClockInFour;
    private CheckBox mAddActClockInFive;
    private CheckBox mAddActClockInSix;
    private CheckBox mAddActClockInSeven;
    private EditText mAddActClockInDuration;
    private EditText mAddActClockInScore;
    private TextView mAddActClockInCommit;

    //对应时间
    private int mHour = 20;
    private int mMinute = 0;
    private int mDuration = 0;
    /**
     * Selected days as numeric strings taken from the checkbox tags, kept in ascending numeric
     * order by addDay.
     */
    private ArrayList<String> days = new ArrayList<>();

    public AddActClockInController(Context context, View view, TalkClockInInterface parent)
    {
        mContext = context;
        mRootView = view;
        mParent = parent;
        mAddActAddClockTitle = (TextView) mRootView.findViewById(R.id.mAddActAddClockTitle);
        mAddActClockInClose = (ImageView) mRootView.findViewById(R.id.mAddActClockInClose);
        mAddActClockInOne = (CheckBox) mRootView.findViewById(R.id.mAddActClockInOne);
        mAddActClockInTwo = (CheckBox) mRootView.findViewById(R.id.mAddActClockInTwo);
        mAddActClockInThree = (CheckBox) mRootView.findViewById(R.id.mAddActClockInThree);
        mAddActClockInFour = (CheckBox) mRootView.findViewById(R.id.mAddActClockInFour);
        mAddActClockInFive = (CheckBox) mRootView.findViewById(R.id.mAddActClockInFive);
        mAddActClockInSix = (CheckBox) mRootView.findViewById(R.id.mAddActClockInSix);
        mAddActClockInSeven = (CheckBox) mRootView.findViewById(R.id.mAddActClockInSeven);
        mAddActClockInDuration = (EditText) mRootView.findViewById(R.id.mAddActClockInDuration);
        mAddActClockInScore = (EditText) mRootView.findViewById(R.id.mAddActClockInScore);
        mAddActClockInCommit = (TextView) mRootView.findViewById(R.id.mAddActClockInCommit);

        mAddActClockInOne.setOnCheckedChangeListener(this);
        mAddActClockInTwo.setOnCheckedChangeListener(this);
        mAddActClockInThree.setOnCheckedChangeListener(this);
        mAddActClockInFour.setOnCheckedChangeListener(this);
        mAddActClockInFive.setOnCheckedChangeListener(this);
        mAddActClockInSix.setOnCheckedChangeListener(this);
        mAddActClockInSeven.setOnCheckedChangeListener(this);
        mAddActClockInClose.setOnClickListener(this);
        mAddActClockInCommit.setOnClickListener(this);

        // The root's id matches no branch in onClick, so taps on the panel background are consumed
        // and do nothing, rather than reaching views beneath it.
        mRootView.setOnClickListener(this);



    }

    public void showText()
    {
        mRootView.setVisibility(View.VISIBLE);
        mClockInType = AddPageAct.TypeText;
        mAddActAddClockTitle.setText(R.string.add_act_add_clock_text);
    }

    public void showVideo()
    {
        mRootView.setVisibility(View.VISIBLE);
        mClockInType = AddPageAct.TypeVideo;
        mAddActAddClockTitle.setText(R.string.add_act_add_clock_video);
    }

    public void hide()
    {
        mRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox's tag must be a string holding a day number; addDay parses it, so a
        // non-numeric tag throws NumberFormatException.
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
        // pos defaults to the end of the list, used when no stored day is larger.
        int pos = days.size();
        if(days.contains(day)){
            return;
        }

        int currentDay = Integer.parseInt(day);
        int dayInteger = 0;
        // Finds the first stored day larger than the new one and inserts before it; e.g. days [1,
        // 3, 5] plus 4 stops at index 2 and gives [1, 3, 4, 5], while adding 7 finds none and
        // appends.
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
        // Removes by string equality, so the tag text must match the stored entry exactly.
        days.remove(day);
    }

    private void updateView()
    {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.mAddActClockInCommit)
        {
            // The item is built and typed before validation; when checkParams fails it is
            // discarded and the panel stays open.
            ClockInItem clockInItem = new ClockInItem(AddPageAct.ContentTypeOther);
            clockInItem.setClockType(mClockInType);
            if(!checkParams()) return;
            // checkParams above sets mDuration, so it must run before this item takes its
            // duration.
            clockInItem.setDays(days);
            clockInItem.setDuration(mDuration);
            mParent.onClockInAdd(clockInItem);
            hide();
        }else if(id == R.id.mAddActClockInClose){
            hide();
        }
    }



    private boolean checkParams() {
        // Checks in order: at least one day, non-empty duration text, and a duration that is not
        // negative; the first failure shows its toast and returns false. Zero passes. Text that
        // Integer.parseInt cannot read throws NumberFormatException instead of showing a toast.
        if(days.size() <=0 )
        {
            Toast.makeText(mContext,R.string.add_act_dialog_talk_day_note,Toast.LENGTH_SHORT).show();
            return false;
        }
        String durationStr = mAddActClockInDuration.getText().toString();
        if(durationStr.equals(""))
        {
            Toast.makeText(mContext,R.string.add_act_dialog_clock_in_duration_note,Toast.LENGTH_SHORT).show();
            return false;
        }
        mDuration = Integer.parseInt(durationStr);
        if(mDuration < 0 )
        {
            Toast.makeText(mContext,R.string.add_act_dialog_clock_in_duration_note,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
