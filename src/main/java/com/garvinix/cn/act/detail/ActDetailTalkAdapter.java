/*
 * Shows a list of ActDetailRoomItem sessions as talk cards, one per position, with weekday, date
 * and time-range text taken from each item's own formatting methods. The list is kept by
 * reference, so getItemCount and binding see whatever the caller's list currently holds. One click
 * listener is shared by all cards. Each card carries its item as the view tag, so the listener can
 * tell which session was tapped.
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

public class ActDetailTalkAdapter extends RecyclerView.Adapter<ActDetailTalkAdapter.ClassViewHolder> {
    private ArrayList<ActDetailRoomItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    public ActDetailTalkAdapter(Context context, ArrayList<ActDetailRoomItem> datas, View.OnClickListener listener) {
        this.mDatas = datas;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public ActDetailTalkAdapter.ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_detail_talk_item, parent, false);
        return new ClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ActDetailTalkAdapter.ClassViewHolder holder, int position) {
        ActDetailRoomItem item = mDatas.get(position);

        // The tag is set again on every bind because holders are recycled; without it, a reused
        // card would report the item it showed before.
        holder.mActDetailTalkLayout.setTag(item);
        holder.mActDetailTalkLayout.setOnClickListener(this.mListener);

        holder.mActDetailTalkWeekDay.setText(item.getEventDayOfWeek());
        holder.mActDetailTalkDay.setText(item.getEventDay());
        holder.mActDetailTalkTimeStr.setText(item.getEventHour());

        // Fresh layout params on each bind give a fixed width and full height. They also restore
        // the left margin that a recycled card lost when it sat at position 0, so only the first
        // card sits flush with zero margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.act_detail_talk_layout_width), LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.act_detail_talk_margin_left);
        if (position == 0) {
            params.leftMargin = 0;
        }

        holder.mActDetailTalkLayout.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ClassViewHolder extends RecyclerView.ViewHolder {
        public View mActDetailTalkLayout;
        public TextView mActDetailTalkWeekDay;
        public TextView mActDetailTalkDay;
        public TextView mActDetailTalkTimeStr;

        public ClassViewHolder(View v) {
            super(v);

            mActDetailTalkLayout = (View) v.findViewById(R.id.mActDetailTalkLayout);
            mActDetailTalkWeekDay = (TextView) v.findViewById(R.id.mActDetailTalkWeekDay);
            mActDetailTalkDay = (TextView) v.findViewById(R.id.mActDetailTalkDay);
            mActDetailTalkTimeStr = (TextView) v.findViewById(R.id.mActDetailTalkTimeStr);
        }
    }
}
