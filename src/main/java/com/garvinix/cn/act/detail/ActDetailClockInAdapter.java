/*
 * Shows clock-in items as fixed-width cards in a row, each labelled with a weekday, a time, a day
 * and a text or video type. Binding also puts the item in the card's tag and attaches the shared
 * click listener, so the listener can read the clicked item back with getTag(). The spacing rule
 * matches the class list: every card gets a left margin except the first.
 */
package com.garvinix.cn.act.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class ActDetailClockInAdapter extends RecyclerView.Adapter<ActDetailClockInAdapter.ClassViewHolder> {

    private ArrayList<ActDetailClockInItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    public ActDetailClockInAdapter(Context context, ArrayList<ActDetailClockInItem> datas,
                                   View.OnClickListener listener) {
        mDatas = datas;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.act_detail_clock_in_item, parent, false);
        return new ClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {

        ActDetailClockInItem clockInItem = mDatas.get(position);

        // The name field shows the weekday and the day field shows month.day, both taken from
        // startTime; the time field shows the hour and minute of endTime.
        holder.mActDetailClockInName.setText(clockInItem.getEventDayOfWeek());
        holder.mActDetailClockInTimeStr.setText(clockInItem.getEventHour());
        holder.mActDetailClockInDay.setText(clockInItem.getEventDay());

        // The tag must be set on every bind, because a recycled card would otherwise hand the
        // listener the item it showed before.
        holder.mActDetailClockInLayout.setTag(clockInItem);
        holder.mActDetailClockInLayout.setOnClickListener(mListener);

        // Only methodType 1 gets the text label and background; every other value, including 0 or
        // an unknown code, gets the video style.
        if (clockInItem.getMethodType() == 1) {
            holder.mActDetailClockInType.setText(R.string.act_detail_clock_in_type_text);
            holder.mActDetailClockInLayout.setBackgroundResource(R.drawable.act_detail_clock_in_text_item_bg);
        } else {
            holder.mActDetailClockInType.setText(R.string.act_detail_clock_in_type_video);
            holder.mActDetailClockInLayout.setBackgroundResource(R.drawable.act_detail_clock_in_video_item_bg);
        }

        // Params are rebuilt on every bind so that a recycled first card regains its margin; for
        // example, position 0 gets 0 and any later position gets act_detail_talk_margin_left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.act_detail_talk_layout_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.act_detail_talk_margin_left);
        if (position == 0) {
            params.leftMargin = 0;
        }
        holder.mActDetailClockInLayout.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the card layout and its four text views, so binding does not repeat findViewById.
     */
    public static class ClassViewHolder extends RecyclerView.ViewHolder {
        public View mActDetailClockInLayout;

        public TextView mActDetailClockInDay;
        public TextView mActDetailClockInName;
        public TextView mActDetailClockInTimeStr;
        public TextView mActDetailClockInType;

        public ClassViewHolder(View v) {
            super(v);
            mActDetailClockInLayout = v.findViewById(R.id.mActDetailClockInLayout);
            mActDetailClockInDay = (TextView) v.findViewById(R.id.mActDetailClockInDay);
            mActDetailClockInName = (TextView) v.findViewById(R.id.mActDetailClockInName);
            mActDetailClockInTimeStr = (TextView) v.findViewById(R.id.mActDetailClockInTimeStr);
            mActDetailClockInType = (TextView) v.findViewById(R.id.mActDetailClockInType);

        }
    }


}
