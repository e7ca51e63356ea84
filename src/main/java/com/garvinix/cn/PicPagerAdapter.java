/*
 * Feeds a ViewPager one image page per string in the list, loading each with Glide from that
 * string. Every page's outer layout gets the same click listener, so the listener cannot tell
 * pages apart by itself.
 */
package com.garvinix.cn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PicPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> mPics;
    private Context mContext;
    private View.OnClickListener mListener;

    public PicPagerAdapter(Context context, LayoutInflater inflater, ArrayList<String> pics, View.OnClickListener listener) {
        mPics = pics;
        mInflater = inflater;
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // The list is held as passed, not copied, so changing it needs notifyDataSetChanged on
        // this adapter.
        return mPics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.main_pic_item, null);
        View layout = view.findViewById(R.id.mMainPicLayout);
        ImageView image = (ImageView) view.findViewById(R.id.mMainPic);
        layout.setOnClickListener(mListener);
        Glide.with(mContext).load(mPics.get(position)).into(image);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns "size " followed by the zero-based position, for example "size 2" for the third
        // page.
        return "size " + position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
