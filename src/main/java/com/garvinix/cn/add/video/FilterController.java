/*
 * Shows a horizontal list of filters and hands the EffectFilter for the tapped row to a
 * FilterItemClickListener. Row 0 is always a clear entry with no filter data. After it come only
 * those names from the filter_order array whose folder and icon exist on storage, so the list can
 * be shorter than that array. Clicks read the row position from the tag, store it as
 * mCurrentSelect and rebind all rows to move the selection marker.
 */
package com.garvinix.cn.add.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

//滤镜控制器
public class FilterController implements View.OnClickListener{

    private Context mContext;
    private View mRootView;
    private RecyclerView mAddVideoFilterListView;
    private ArrayList<FilterItem> mFilterItems;
    private FilterAdapter mFilterAdapter;
    private FilterItemClickListener mListener;

    /**
     * Starts at 0, so the clear row is marked before any click.
     */
    private int mCurrentSelect;
    private String[] mFilters;

    public FilterController(Context context, View rootView, FilterItemClickListener listener){
        mContext = context;
        mRootView = rootView;
        mFilters = mContext.getResources().getStringArray(R.array.filter_order);
        //初始化
        mAddVideoFilterListView = mRootView.findViewById(R.id.mAddVideoFilterListView);
        //水平滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAddVideoFilterListView.setLayoutManager(layoutManager);

        //初始化滤镜列表
        mFilterItems = new ArrayList<>();
        // The clear entry is added first so it always sits at position 0, which onBindViewHolder
        // draws as the empty tile.
        mFilterItems.add(new FilterItem());
        for(int i = 0;i<mFilters.length;i++){
            if(FilterItem.checkNameDirExist(mFilters[i])){
                // The id is the index in filter_order, not the list position. Example: with three
                // names where the second has no folder, the rows are clear, name 0 with id "0",
                // and name 2 with id "2".
                mFilterItems.add(new FilterItem(mFilters[i],Integer.toString(i)));
            }

        }

        mListener = listener;
        mFilterAdapter = new FilterAdapter(mContext,mFilterItems,this);
        mAddVideoFilterListView.setAdapter(mFilterAdapter);
    }

    public void show(){
        mRootView.setVisibility(View.VISIBLE);
    }
    public void hide(){
        mRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mAddVideoFilterItem:
                // Position comes from the tag set at bind time; with the example above, tapping
                // row 2 selects the filter whose id is "2".
                mCurrentSelect = (int) v.getTag();
                FilterItem item = mFilterItems.get(mCurrentSelect);
                mListener.onFilterItemClick(item.getEffectFilter());
                // All rows are rebound, so the old row loses its marker and the new one gains it.
                mFilterAdapter.notifyDataSetChanged();
                break;
        }
    }

    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder>{

        private Context mContext;
        private View.OnClickListener mListener;
        private ArrayList<FilterItem> mDatas;

        public FilterAdapter(Context context,ArrayList<FilterItem> Datas,View.OnClickListener listener){
            mContext = context;
            mListener = listener;
            mDatas = Datas;
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_add_video_filter_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            FilterItem item = mDatas.get(position);
            // Row 0 gets the empty background, the clear icon and a cleared Glide target, so a
            // load started for a recycled row cannot draw over it. Other rows drop any leftover
            // background before Glide loads the icon from its local path.
            if(position != 0){
                holder.mAddVideoFilterImg.setBackgroundResource(0);
                Glide.with(mContext).load(item.getImgUrl()).into(holder.mAddVideoFilterImg);
                holder.mAddVideoFilterClear.setVisibility(View.INVISIBLE);
            }else{
                //empty no filter
                Glide.with(mContext).clear(holder.mAddVideoFilterImg);
                holder.mAddVideoFilterImg.setBackgroundResource(R.drawable.add_video_filter_item_empty_bg);
                holder.mAddVideoFilterClear.setVisibility(View.VISIBLE);
            }
            // Row 0 has a null name, which TextView shows as empty text.
            holder.mAddVideoFilterName.setText(item.getName());
            //设置选中
            holder.mAddVideoFilterItem.setTag(position);
            // The tag set just above is the position onClick reads back, and it is rewritten on
            // each bind because holders are recycled.
            holder.mAddVideoFilterItem.setOnClickListener(mListener);

            if(position == mCurrentSelect){
                holder.mAddVideoFilterSelect.setVisibility(View.VISIBLE);
            }else{
                holder.mAddVideoFilterSelect.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public View mAddVideoFilterItem;
            public ImageView mAddVideoFilterSelect;
            public ImageView mAddVideoFilterImg;
            public ImageView mAddVideoFilterClear;
            public TextView mAddVideoFilterName;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mAddVideoFilterItem = itemView.findViewById(R.id.mAddVideoFilterItem);
                mAddVideoFilterSelect = itemView.findViewById(R.id.mAddVideoFilterSelect);
                mAddVideoFilterImg = itemView.findViewById(R.id.mAddVideoFilterImg);
                mAddVideoFilterClear = itemView.findViewById(R.id.mAddVideoFilterClear);
                mAddVideoFilterName = itemView.findViewById(R.id.mAddVideoFilterName);
            }
        }
    }

}
