/*
 * Feeds an AdapterView with picture cells from the caller's AdvisePicItem list. A TYPE_ADD item
 * shows a fixed add icon, and any other item loads its image URL with Glide. Each cell tags its
 * image with the item type and uses the caller's click listener, so the listener can tell the add
 * cell from a picture.
 */
package com.garvinix.cn.setting.advise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdvisePicAdapter extends BaseAdapter {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_PIC = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AdvisePicItem> adviseItems;
    private View.OnClickListener mListener;

    public AdvisePicAdapter(Context context, LayoutInflater inflate, ArrayList<AdvisePicItem> items, View.OnClickListener listener) {
        mContext = context;
        mInflater = inflate;
        mListener = listener;
        // Keeps a reference to the caller's list rather than a copy, so the caller changes that
        // list and then notifies the adapter.
        adviseItems = items;
    }

    @Override
    public int getCount() {
        return adviseItems.size();
    }

    @Override
    public Object getItem(int position) {
        return adviseItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh cell on every call and ignores convertView, so no recycled view carries
        // an earlier tag or image.
        View view = mInflater.inflate(R.layout.advise_create_pic_item, null);
        ImageView picView = view.findViewById(R.id.mAdviseCreatePic);
        AdvisePicItem item = adviseItems.get(position);
        picView.setTag(R.string.setting_advise_icon_type, item.getType());
        picView.setOnClickListener(mListener);

        if (item.getType() == TYPE_ADD) {
            picView.setBackgroundResource(R.drawable.advise_add);
        } else {
            Glide.with(mContext).load(item.getImgUrl()).into(picView);
        }
        return view;
    }
}
