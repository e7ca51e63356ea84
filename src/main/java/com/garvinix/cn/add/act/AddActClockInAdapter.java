/*
 * Binds a list of ClockInItem entries into RecyclerView rows, each row either an add button or a
 * filled clock-in entry showing its time and days. All add and delete buttons share one click
 * listener supplied by the caller. Before attaching it, each bind tags the buttons with this
 * adapter's type and tags the delete button with its row position, so the listener can read from
 * the clicked view which list and which row the click came from. The type, fixed at construction,
 * also picks the row background and title.
 */
package com.garvinix.cn.add.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class AddActClockInAdapter extends RecyclerView.Adapter<AddActClockInAdapter.ViewHolder> {
    /**
     * Backing list read by position on each bind; its size is the row count, so a caller that
     * changes it must notify the adapter.
     */
    private ArrayList<ClockInItem> mDatas;
    private Context mContext;

    private View.OnClickListener mListener;
    // 1 = text clock-in, otherwise video clock-in
    private int mType = AddPageAct.TypeText;

    public AddActClockInAdapter(Context context,ArrayList<ClockInItem> datas, View.OnClickListener listener,int type) {
        mContext = context;
        mListener = listener;
        mDatas = datas;
        mType = type;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Uses the same row layout as the talk adapter; false keeps the inflater from attaching
        // the row itself, which RecyclerView does later.
        View view = inflater.inflate(R.layout.activity_add_act_talk_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ClockInItem item = mDatas.get(position);
        holder.mAddActAdd.setTag(R.string.add_act_dialog_type,mType);
        holder.mAddActDel.setTag(R.string.add_act_dialog_type,mType);
        // The position is captured at bind time, so it reflects the list as it was when this row
        // was last bound.
        holder.mAddActDel.setTag(R.string.add_act_dialog_delete_pos,position);
        holder.mAddActAdd.setOnClickListener(mListener);
        holder.mAddActDel.setOnClickListener(mListener);

        if(mType == AddPageAct.TypeText){
            holder.mAddActAddContentLayout.setBackgroundResource(R.drawable.add_act_clock_in_text_bg);
            holder.mAddActTitle.setText(R.string.add_act_add_clock_text);
        }
        else
        {
            holder.mAddActAddContentLayout.setBackgroundResource(R.drawable.add_act_clock_in_video_bg);
            holder.mAddActTitle.setText(R.string.add_act_add_clock_video);
        }

        // Rows are recycled, so every visibility is set in both branches; INVISIBLE rather than
        // GONE keeps hidden views taking their space in the row.
        if(item.isAddItem()){
            holder.mAddActAdd.setVisibility(View.VISIBLE);
            holder.mAddActAddContentLayout.setVisibility(View.INVISIBLE);
            holder.mAddActDel.setVisibility(View.INVISIBLE);
        }
        else {
            holder.mAddActAdd.setVisibility(View.INVISIBLE);
            holder.mAddActAddContentLayout.setVisibility(View.VISIBLE);
            holder.mAddActDel.setVisibility(View.VISIBLE);
            holder.mAddActHour.setText(item.getDisplayTime());
            holder.mAddActDays.setText(item.getDisplayDay());
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public int getType(){
        return mType;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mAddActAddContentLayout;
        public TextView mAddActTitle,mAddActDays,mAddActHour;
        public ImageView mAddActAdd,mAddActDel;

        public ViewHolder(View itemView) {
            super(itemView);
            mAddActAddContentLayout = itemView.findViewById(R.id.mAddActAddContentLayout);
            mAddActTitle = itemView.findViewById(R.id.mAddActTitle);
            mAddActDays = itemView.findViewById(R.id.mAddActDays);
            mAddActHour = itemView.findViewById(R.id.mAddActHour);
            mAddActAdd = itemView.findViewById(R.id.mAddActAdd);
            mAddActDel = itemView.findViewById(R.id.mAddActDel);
        }
    }
}
