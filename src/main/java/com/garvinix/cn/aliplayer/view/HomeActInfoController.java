/*
 * Fills and toggles an activity detail panel held in a supplied layout view, using a
 * HomeVideoActInfoItem. The constructor looks up the child views and hands one caller-supplied
 * click listener to both the root and the close button. show writes the title, the intro, a
 * formatted time range and a cover image, stores the item as the root's tag and makes the panel
 * visible. hide makes it invisible again, and either call may be repeated.
 */
package com.garvinix.cn.aliplayer.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.home.HomeVideoActInfoItem;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.util.Calendar;

public class HomeActInfoController {
    private View mRootView;
    private Utils mUtils;
    private ImageView mHomeActDetailLayoutClose;
    private View.OnClickListener mListener;
    private ImageView mHomeActDetailLayoutIcon;
    private TextView mHomeActDetailInfoTitle;
    private TextView mHomeActDetailInfoExtra;
    private TextView mHomeActDetailTime;
    private TextView mHomeActDetailLayoutGo;
    private Context context;


    public HomeActInfoController(View layoutView, View.OnClickListener l, Context context) {
        mRootView = layoutView;
        this.context = context;
        mListener = l;
        mUtils = Utils.getInstance();
        mHomeActDetailLayoutClose = mRootView.findViewById(R.id.mHomeActDetailLayoutClose);
        mHomeActDetailLayoutIcon = mRootView.findViewById(R.id.mHomeActDetailLayoutIcon);
        mHomeActDetailInfoTitle = mRootView.findViewById(R.id.mHomeActDetailInfoTitle);
        mHomeActDetailInfoExtra = mRootView.findViewById(R.id.mHomeActDetailInfoExtra);
        mHomeActDetailTime = mRootView.findViewById(R.id.mHomeActDetailTime);
        mHomeActDetailLayoutGo = mRootView.findViewById(R.id.mHomeActDetailLayoutGo);

        // The caller's single listener receives clicks from both the root view and the close
        // button.
        mRootView.setOnClickListener(mListener);
        mHomeActDetailLayoutClose.setOnClickListener(mListener);

    }

    public void show(HomeVideoActInfoItem actData) {
        if (mRootView == null || actData == null) {
            return;
        }
        mHomeActDetailInfoTitle.setText(actData.getTitle());
        mHomeActDetailInfoExtra.setText(actData.getIntroDuction());
        String timeStr = getTimeStr(actData.getStartTime(), actData.getEndTime());
        mHomeActDetailTime.setText(timeStr);

        // A null cover value, or one of five characters or fewer, counts as missing and falls back
        // to the default drawable.
        if (actData.getCoverPicture() != null && actData.getCoverPicture().length() > 5) {
            // Clearing the background stops the default drawable from showing behind the loaded
            // cover.
            mHomeActDetailLayoutIcon.setBackground(null);
            Glide.with(context).load(actData.getCoverPicture()).into(mHomeActDetailLayoutIcon);
        } else {
            // Clearing Glide's pending load first keeps an earlier request from later overwriting
            // the default drawable.
            Glide.with(context).clear(mHomeActDetailLayoutIcon);
            mHomeActDetailLayoutIcon.setBackgroundResource(R.drawable.act_intro_default);
        }

        // The shown item is stored as the root's tag, so a click handler can read it back from the
        // view.
        mRootView.setTag(actData);
        mRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Both timestamps are milliseconds. The date comes from seconds (value/1000), and hours and
     * minutes come from Calendar in the default zone. If either value is 0 or negative, the result
     * is empty. Otherwise it reads date, a space, start time, " -- ", end time. Only the start's
     * date appears, so a range that crosses midnight shows one date.
     */
    private String getTimeStr(long startTimeStamp, long endTimeStamp) {
        String timeStr = "";
        if (startTimeStamp > 0 && endTimeStamp > 0) {
            String dateStr = mUtils.getDateStrBySecond(startTimeStamp / 1000L);
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(startTimeStamp);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(endTimeStamp);
            String startTimeStr = mUtils.getHourMinuteSplitStr(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
            String endTimeStr = mUtils.getHourMinuteSplitStr(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
            timeStr = dateStr + " " + startTimeStr + " -- " + endTimeStr;
        }
        return timeStr;
    }

    public void hide() {
        if (mRootView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        mRootView.setVisibility(View.INVISIBLE);
    }
}
