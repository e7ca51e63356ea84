/*
 * Shows a list of background choices in a RecyclerView, with each row inflated from
 * activity_add_text_bg_item. Each row's image is loaded with Glide, and its clickable layout
 * carries its position as a tag for the shared click listener. The item's select flag decides
 * which of two image views is visible. The adapter keeps the caller's list by reference, so
 * changes to that list show only after a notify call.
 */
package com.garvinix.cn.add.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FontBgAdapter extends RecyclerView.Adapter<FontBgAdapter.ViewHolder> {
    private Context mContext;
    private View.OnClickListener mListener;
    /**
     * The same list object the caller passed in; it is not copied.
     */
    private ArrayList<FontBgItem> mDatas;

    public FontBgAdapter(Context context, ArrayList<FontBgItem> datas, View.OnClickListener listener){
        this.mContext = context;
        this.mListener = listener;
        this.mDatas = datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public View mAddActTextBgLayout;
        public ImageView mAddActTextBgBigView;
        public ImageView mAddActTextBgSmallView;

        public ViewHolder(View v){
            super(v);
            mAddActTextBgLayout = v.findViewById(R.id.mAddActTextBgLayout);
            mAddActTextBgBigView = (ImageView)v.findViewById(R.id.mAddActTextBgBigView);
            mAddActTextBgSmallView = (ImageView)v.findViewById(R.id.mAddActTextBgSmallView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.activity_add_text_bg_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both image views are loaded with the big picture id, so only the visibility set below
        // tells them apart.
        FontBgItem item = mDatas.get(position);
        Glide.with(mContext)
                .load(item.getBgPicBigId())
                .into(holder.mAddActTextBgBigView);

        Glide.with(mContext)
                .load(item.getBgPicBigId())
                .into(holder.mAddActTextBgSmallView);

        // The listener gets no position argument, so it must read this Integer tag to find the
        // clicked item.
        holder.mAddActTextBgLayout.setTag(position);
        holder.mAddActTextBgLayout.setOnClickListener(mListener);
        // Both branches set both views, because recycled holders keep the visibility from their
        // previous row.
        if(item.isSelectFlag()) {
            holder.mAddActTextBgBigView.setVisibility(View.VISIBLE);
            holder.mAddActTextBgSmallView.setVisibility(View.INVISIBLE);
        }else{
            holder.mAddActTextBgBigView.setVisibility(View.INVISIBLE);
            holder.mAddActTextBgSmallView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
