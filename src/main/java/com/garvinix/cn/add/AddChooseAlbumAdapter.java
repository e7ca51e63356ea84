/*
 * Feeds a grid of VideoInfo tiles to a GridView, drawing each item's cover and marking at most one
 * tile as selected. The list is the one the caller passed in, held by reference, so the caller's
 * edits show up after notifyDataSetChanged. Each tile carries its position as a tag and sends
 * clicks to the listener given at construction, which reads that tag to know which tile was
 * tapped.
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
import com.garvinix.cn.util.media.VideoInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AddChooseAlbumAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; the caller fills and clears this list.
     */
    private ArrayList<VideoInfo> mVideoItems;
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mListener;
    /**
     * Index of the highlighted tile; INVALID_POSITION (-1) matches no position, so nothing is
     * marked until updateSelectPos sets one.
     */
    private int mCurrentSelect = AdapterView.INVALID_POSITION;

    public AddChooseAlbumAdapter(Context context, LayoutInflater inflater, ArrayList<VideoInfo> items, View.OnClickListener listener) {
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
        // A new row is inflated on each call, so every view state below is set from scratch rather
        // than carried over.
        View view = mInflater.inflate(R.layout.activity_add_choose_video_item, null);
        View mAddChoseVideoItem = view.findViewById(R.id.mAddChoseVideoItem);
        ImageView mAddChooseVideoImg = view.findViewById(R.id.mAddChooseVideoImg);
        ImageView mAddChooseVideoCover = view.findViewById(R.id.mAddChooseVideoCover);
        ImageView mAddChooseVideoSelect = view.findViewById(R.id.mAddChooseVideoSelect);
        VideoInfo item = mVideoItems.get(position);
        // The onClick listener casts this tag back to int to find the tapped tile.
        mAddChoseVideoItem.setTag(position);
        mAddChoseVideoItem.setOnClickListener(mListener);
        // Items without a cover get the default drawable as background instead of a Glide load.
        if (item.getCoverImg() != null) {
            Glide.with(mContext).load(item.getCoverImg()).into(mAddChooseVideoImg);
        } else {
            mAddChooseVideoImg.setBackgroundResource(R.drawable.act_intro_default);
        }
        // Both overlays switch together; with mCurrentSelect at 2, only the tile at position 2
        // shows them.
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
     * Redraws every visible tile so the old highlight clears and the new one appears.
     */
    public void updateSelectPos(int pos) {
        mCurrentSelect = pos;
        notifyDataSetChanged();
    }
}
