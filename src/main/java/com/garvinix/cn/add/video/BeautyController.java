/*
 * Shows a horizontal list of beauty levels and tells a BeautyItemClickListener which level value
 * the user picked. The constructor pairs each name from the beauty_order string array with the
 * icon and value at the same index. It then gives the list to an inner adapter that uses this
 * controller as the click listener for every row. A click reads the row position from the view
 * tag, stores it in mCurrentSelect, passes that item's level value on, and rebinds all rows so
 * only the selected one shows its marker.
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

import java.util.ArrayList;

//美颜控制器
public class BeautyController implements View.OnClickListener{

    private Context mContext;
    private View mRootView;
    private RecyclerView mAddVideoBeautyListView;
    private ArrayList<BeautyItem> mBeautyItems;
    private BeautyAdapter mBeautyAdapter;
    private BeautyItemClickListener mListener;
    /**
     * Index of the marked row. It starts at 0, so the first level shows as selected before any
     * click; the adapter reads it while binding.
     */
    private int mCurrentSelect;

    /**
     * Indexed in parallel with beauty_order, so that array must have no more than six entries or
     * the constructor's loop runs past these arrays.
     */
    private int[] mBeautyIcons = {R.drawable.add_video_beauty_0,R.drawable.add_video_beauty_1,
            R.drawable.add_video_beauty_2,R.drawable.add_video_beauty_3,
            R.drawable.add_video_beauty_4,R.drawable.add_video_beauty_5};
    /**
     * Level values from 0 to 100 in steps of 20; for example, the row at position 3 reports 60.
     */
    private int[] mBeautyValues = {0,20,40,60,80,100};

    private String[] mBeauties;

    public BeautyController(Context context, View rootView, BeautyItemClickListener listener){
        mContext = context;
        mRootView = rootView;
        mBeauties = mContext.getResources().getStringArray(R.array.beauty_order);
        //初始化
        mAddVideoBeautyListView = mRootView.findViewById(R.id.mAddVideoBeautyListView);
        //水平滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // LinearLayoutManager defaults to vertical, so the orientation is set before the manager
        // is attached.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAddVideoBeautyListView.setLayoutManager(layoutManager);

        //初始化美颜列表
        mBeautyItems = new ArrayList<>();
        for(int i = 0;i<mBeauties.length;i++){
            mBeautyItems.add(new BeautyItem(mBeauties[i],mBeautyIcons[i],mBeautyValues[i]));
        }

        mListener = listener;
        mBeautyAdapter = new BeautyAdapter(mContext,mBeautyItems,this);
        mAddVideoBeautyListView.setAdapter(mBeautyAdapter);
    }

    public void show(){
        mRootView.setVisibility(View.VISIBLE);
    }
    public void hide(){
        // INVISIBLE keeps the panel's layout space, unlike GONE.
        mRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Rows reuse the filter row layout, so the clicked view carries the filter item id.
        switch (v.getId()){
            case R.id.mAddVideoFilterItem:
                // The tag is the row position set in onBindViewHolder.
                mCurrentSelect = (int) v.getTag();
                BeautyItem item = mBeautyItems.get(mCurrentSelect);
                mListener.onBeautyItemClick(item.getLevelValue());
                // A full refresh rebinds both the old and the new selected rows, which moves the
                // marker.
                mBeautyAdapter.notifyDataSetChanged();
                break;
        }
    }

    public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.ViewHolder>{

        private Context mContext;
        private View.OnClickListener mListener;
        private ArrayList<BeautyItem> mDatas;

        public BeautyAdapter(Context context,ArrayList<BeautyItem> Datas,View.OnClickListener listener){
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

            // Every bind sets all row fields, because recycled holders keep whatever the previous
            // row set.
            BeautyItem item = mDatas.get(position);
            holder.mAddVideoBeautyImg.setBackgroundResource(item.getImgId());
            holder.mAddVideoBeautyClear.setVisibility(View.GONE);
            holder.mAddVideoBeautyName.setText(item.getName());

            //设置选中
            holder.mAddVideoBeautyItem.setTag(position);
            // The tag set just above is the position onClick reads back, and it is rewritten on
            // each bind because holders are recycled.
            holder.mAddVideoBeautyItem.setOnClickListener(mListener);

            if(position == mCurrentSelect){
                holder.mAddVideoBeautySelect.setVisibility(View.VISIBLE);
            }else{
                holder.mAddVideoBeautySelect.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public View mAddVideoBeautyItem;
            public ImageView mAddVideoBeautySelect;
            public ImageView mAddVideoBeautyImg;
            public ImageView mAddVideoBeautyClear;
            public TextView mAddVideoBeautyName;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mAddVideoBeautyItem = itemView.findViewById(R.id.mAddVideoFilterItem);
                mAddVideoBeautySelect = itemView.findViewById(R.id.mAddVideoFilterSelect);
                mAddVideoBeautyImg = itemView.findViewById(R.id.mAddVideoFilterImg);
                mAddVideoBeautyClear = itemView.findViewById(R.id.mAddVideoFilterClear);
                mAddVideoBeautyName = itemView.findViewById(R.id.mAddVideoFilterName);
            }
        }
    }

}
