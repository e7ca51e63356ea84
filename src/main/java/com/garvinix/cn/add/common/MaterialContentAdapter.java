/*
 * Binds material content items to rows that show a title and content text, marks the row at
 * mCurrentSelect with a select indicator and sends row clicks to the caller's listener. The shared
 * listener reads the row's position from a tag stored under
 * R.string.add_video_material_content_id. setCurrentSelect only stores the index, so the indicator
 * moves only after the adapter is refreshed.
 */
package com.garvinix.cn.add.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class MaterialContentAdapter extends RecyclerView.Adapter<MaterialContentAdapter.ViewHolder>
{
    private ArrayList<MaterialContentItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;
    /**
     * Position of the marked row; it starts at 0, so the first item is marked until this changes.
     */
    private int mCurrentSelect = 0;

    public MaterialContentAdapter(Context context, ArrayList<MaterialContentItem> datas, View.OnClickListener listener)
    {
        mContext = context;
        mListener = listener;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_add_material_content_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        MaterialContentItem materialContentItem = mDatas.get(position);
        holder.mAddVideoMaterialTitleView.setText(materialContentItem.getTitle());
        holder.mAddVideoMaterialContentView.setText(materialContentItem.getContent());
        // Despite the key's name, the tag holds the list position at bind time, not a content id;
        // the listener reads it back with getTag using the same key.
        holder.mAddVideoMaterialContentLayout.setTag(R.string.add_video_material_content_id, position);
        holder.mAddVideoMaterialContentLayout.setOnClickListener(mListener);
        // INVISIBLE keeps the indicator's space in the row, and each bind sets the visibility
        // either way so recycled holders do not keep a stale mark.
        if (position == mCurrentSelect)
        {
            holder.mAddVideoMaterialContentSelect.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mAddVideoMaterialContentSelect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does not refresh; the caller must notify the adapter so rows rebind with the new indicator.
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
        public View mAddVideoMaterialContentLayout;
        public ImageView mAddVideoMaterialContentSelect;
        public TextView mAddVideoMaterialTitleView;
        public TextView mAddVideoMaterialContentView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mAddVideoMaterialContentLayout = itemView.findViewById(R.id
                    .mAddVideoMaterialContentLayout);
            mAddVideoMaterialContentSelect = itemView.findViewById(R.id.mAddVideoMaterialContentSelect);
            mAddVideoMaterialTitleView = itemView.findViewById(R.id.mAddVideoMaterialTitleView);
            mAddVideoMaterialContentView = itemView.findViewById(R.id.mAddVideoMaterialContentView);
        }
    }
}
