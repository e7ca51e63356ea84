/*
 * Shows a list of colour choices in a RecyclerView, with each row inflated from
 * activity_add_text_color_item. Each row's two image views get the item's background resource, and
 * both carry the row position as a tag and share one click listener. The select flag decides which
 * of the two views is visible. The list is held by reference, so it must be changed together with
 * a notify call.
 */
package com.garvinix.cn.add.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class FontColorAdapter extends RecyclerView.Adapter<FontColorAdapter.ViewHolder>{

    private Context mContext;
    private View.OnClickListener mListener;
    private ArrayList<FontColorItem> mDatas;

    public FontColorAdapter(Context context, ArrayList<FontColorItem> datas, View.OnClickListener listener){
        this.mContext = context;
        this.mListener = listener;
        this.mDatas = datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public View mAddActTextColorLayout;
        public ImageView mAddActTextColorBigView;
        public ImageView mAddActTextColorSmallView;
        public ViewHolder(View v){
            super(v);
            mAddActTextColorLayout = v.findViewById(R.id.mAddActTextColorLayout);
            mAddActTextColorBigView = (ImageView)v.findViewById(R.id.mAddActTextColorBigView);
            mAddActTextColorSmallView = (ImageView)v.findViewById(R.id.mAddActTextColorSmallView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.activity_add_text_color_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FontColorItem item = mDatas.get(position);
        // getBackgroundColor is used as a resource id here, so it must name a drawable or colour
        // resource rather than a raw colour value.
        holder.mAddActTextColorBigView.setBackgroundResource(item.getBackgroundColor());
        holder.mAddActTextColorSmallView.setBackgroundResource(item.getBackgroundColor());

        // Tags go on both views because either may be the visible one that receives the click; the
        // listener reads the position from the tag.
        holder.mAddActTextColorBigView.setTag(position);
        holder.mAddActTextColorSmallView.setTag(position);
        holder.mAddActTextColorBigView.setOnClickListener(mListener);
        holder.mAddActTextColorSmallView.setOnClickListener(mListener);

        // Both views are set in each branch, since recycled holders keep the visibility of the row
        // they showed before.
        if(item.isSelectFlag()) {
            holder.mAddActTextColorBigView.setVisibility(View.VISIBLE);
            holder.mAddActTextColorSmallView.setVisibility(View.INVISIBLE);
        }else{
            holder.mAddActTextColorBigView.setVisibility(View.INVISIBLE);
            holder.mAddActTextColorSmallView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
