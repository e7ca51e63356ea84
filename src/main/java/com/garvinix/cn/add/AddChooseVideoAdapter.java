/*
 * Builds the same tile grid as the album adapter, but over HomeVideoItem entries. Each tile loads
 * its cover URL, carries its position as a tag for the shared click listener, and shows the select
 * overlays only at the chosen position. The item list is the controller's own, held by reference.
 */
package com.garvinix.cn.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvinix.cn.R;
import com.garvinix.cn.home.HomeVideoItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AddChooseVideoAdapter extends BaseAdapter {

    private ArrayList<HomeVideoItem> mVideoItems;
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mListener;
    /**
     * INVALID_POSITION keeps every tile unmarked until a position is set.
     */
    private int mCurrentSelect = AdapterView.INVALID_POSITION;

    public AddChooseVideoAdapter(Context context, LayoutInflater inflater, ArrayList<HomeVideoItem> items, View.OnClickListener listener) {
        mContext = context;
        mInflater = inflater;
        mListener = listener;
        mVideoItems = items;
    }

    @Override
    public int getCount() {
        return mVideoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row per call, so the visibility below is set each time.
        View view = mInflater.inflate(R.layout.activity_add_choose_video_item, null);
        View mAddChoseVideoItem = view.findViewById(R.id.mAddChoseVideoItem);
        ImageView mAddChooseVideoImg = view.findViewById(R.id.mAddChooseVideoImg);
        ImageView mAddChooseVideoCover = view.findViewById(R.id.mAddChooseVideoCover);
        ImageView mAddChooseVideoSelect = view.findViewById(R.id.mAddChooseVideoSelect);
        HomeVideoItem item = mVideoItems.get(position);
        // Read back by the controller's onClick to find the tapped index.
        mAddChoseVideoItem.setTag(position);
        mAddChoseVideoItem.setOnClickListener(mListener);
        // There is no fallback drawable here; the URL is handed to Glide as is.
        Glide.with(mContext).load(item.getCoverImgUrl()).into(mAddChooseVideoImg);
        if (mCurrentSelect == position) {
            mAddChooseVideoCover.setVisibility(View.VISIBLE);
            mAddChooseVideoSelect.setVisibility(View.VISIBLE);
        } else {
            mAddChooseVideoCover.setVisibility(View.INVISIBLE);
            mAddChooseVideoSelect.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Stores the highlight index and redraws all tiles; passing INVALID_POSITION clears the
     * highlight.
     */
    public void updateSelectPos(int pos) {
        mCurrentSelect = pos;
        notifyDataSetChanged();
    }
}
