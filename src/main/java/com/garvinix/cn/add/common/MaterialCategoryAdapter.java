/*
 * Binds material categories to rows that show each name, highlights the row at mCurrentSelect and
 * sends every row click to the listener given by the caller. Each row stores its position under a
 * keyed tag for that listener to read. setCurrentSelect only stores the index, so the new
 * highlight appears only after the adapter is refreshed.
 */
package com.garvinix.cn.add.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class MaterialCategoryAdapter extends RecyclerView.Adapter<MaterialCategoryAdapter.ViewHolder>
{
    private ArrayList<MaterialCategoryItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;
    /**
     * Position of the highlighted row; it starts at 0, so the first category is highlighted until
     * this changes.
     */
    private int mCurrentSelect = 0;

    public MaterialCategoryAdapter(Context context, ArrayList<MaterialCategoryItem> dataItems,
                                   View.OnClickListener listener)
    {
        mContext = context;
        mListener = listener;
        mDatas = dataItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_add_material_category_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        MaterialCategoryItem dataItem = mDatas.get(position);
        holder.mAddActMaterialContent.setText(dataItem.getName());
        // The position is stored under a resource id key so the shared click listener can tell
        // which row was tapped; it is the position at bind time.
        holder.mAddActMaterialItemLayout.setTag(R.string.add_video_material_category_pos, position);
        holder.mAddActMaterialItemLayout.setOnClickListener(mListener);
        // Both branches set the background and the text color, because a recycled holder may still
        // carry the other style.
        if (position == mCurrentSelect)
        {
            holder.mAddActMaterialItemLayout.setBackgroundResource(R.drawable.add_video_material_category_bg);
            holder.mAddActMaterialContent.setTextColor(mContext.getColor(R.color.rgb_FFFFFF));
        }
        else
        {
            holder.mAddActMaterialItemLayout.setBackgroundResource(R.color.rgb_FFFFFF);
            holder.mAddActMaterialContent.setTextColor(mContext.getColor(R.color.rgb_666666));
        }
    }

    /**
     * Does not refresh; the caller must notify the adapter for rows to be rebound with the new
     * highlight.
     */
    public void setCurrentSelect(int currentSelect)
    {
        mCurrentSelect = currentSelect;
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public View mAddActMaterialItemLayout;
        public TextView mAddActMaterialContent;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mAddActMaterialItemLayout = itemView.findViewById(R.id
                    .mAddActMaterialItemLayout);
            mAddActMaterialContent = itemView.findViewById(R.id.mAddActMaterialContent);
        }
    }
}
