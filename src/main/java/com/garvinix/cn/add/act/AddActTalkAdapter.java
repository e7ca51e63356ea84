/*
 * Binds a list of TalkItem entries into RecyclerView rows, each either an add button or a filled
 * talk entry showing its time and days. It follows the clock-in adapter's pattern and uses the
 * same row layout: one shared click listener is attached to each add and delete button, the
 * buttons are tagged with this adapter's type, and the delete button is also tagged with its row
 * position. The type here is TypeTalk, so the listener reads TypeTalk under the same tag key that
 * the clock-in adapter uses for its type.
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

public class AddActTalkAdapter extends RecyclerView.Adapter<AddActTalkAdapter.ViewHolder> {
    private ArrayList<TalkItem> mDatas;
    private Context mContext;

    private View.OnClickListener mListener;
    /**
     * Never reassigned and not set by the constructor, so getType returns TypeTalk.
     */
    private int mType = AddPageAct.TypeTalk;

    public AddActTalkAdapter(Context context,ArrayList<TalkItem> datas, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
        mDatas = datas;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.activity_add_act_talk_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TalkItem item = mDatas.get(position);
        holder.mAddActAdd.setTag(R.string.add_act_dialog_type,mType);
        holder.mAddActDel.setTag(R.string.add_act_dialog_type,mType);
        // A delete click carries the row's index as of this bind.
        holder.mAddActDel.setTag(R.string.add_act_dialog_delete_pos,position);
        holder.mAddActAdd.setOnClickListener(mListener);
        holder.mAddActDel.setOnClickListener(mListener);

        // Recycled rows need every visibility reset in both branches; the title view from the
        // shared layout is left untouched here.
        if(item.isAddItem()){
            holder.mAddActAdd.setVisibility(View.VISIBLE);
            holder.mAddActAddContentLayout.setVisibility(View.INVISIBLE);
            holder.mAddActDel.setVisibility(View.INVISIBLE);
        }
        else {
            holder.mAddActAdd.setVisibility(View.INVISIBLE);
            holder.mAddActAddContentLayout.setVisibility(View.VISIBLE);
            holder.mAddActDel.setVisibility(View.VISIBLE);
            // Time text comes from getAddPageDisplayTime, not the getDisplayTime used for clock-in
            // rows.
            holder.mAddActHour.setText(item.getAddPageDisplayTime());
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
        public TextView mAddActDays,mAddActHour;
        public ImageView mAddActAdd,mAddActDel;

        public ViewHolder(View itemView) {
            super(itemView);
            mAddActAddContentLayout = itemView.findViewById(R.id.mAddActAddContentLayout);
            mAddActDays = itemView.findViewById(R.id.mAddActDays);
            mAddActHour = itemView.findViewById(R.id.mAddActHour);
            mAddActAdd = itemView.findViewById(R.id.mAddActAdd);
            mAddActDel = itemView.findViewById(R.id.mAddActDel);
        }
    }
}
