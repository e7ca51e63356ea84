/*
 * A RecyclerView adapter that renders ContentItem entries as picture, text or catalogue rows.
 * getItemViewType returns each item's type. onCreateViewHolder inflates a layout for that type,
 * and unknown types get the text layout. onBindViewHolder fills the single holder class by
 * switching on the same type. Pictures load through Glide, and text styling comes from
 * ContentItem's helpers. The list is kept by reference, so its owner edits it and then calls
 * notifyDataSetChanged.
 */
package com.garvinix.cn.landpage.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<ContentItem> mDatas;
    private Context mContext;
    public ContentAdapter(Context context, ArrayList<ContentItem> datas) {
        mDatas = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * One holder class serves all layouts; findViewById returns null for ids absent from the
     * inflated layout, hence the null guards.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView mLandText;
        public ImageView mLandPicBig;
        public ImageView mLandPicSmall;
        /**
         * XML params captured at creation so the first row can restore them after a recycled
         * holder was given computed params.
         */
        private final ViewGroup.LayoutParams mPicBigParams;
        private final ViewGroup.LayoutParams mPicSmallParams;

        public ContentViewHolder(View view) {
            super(view);
            mLandText = view.findViewById(R.id.mLandText);
            mLandPicBig = view.findViewById(R.id.mLandPicBig);
            mLandPicSmall = view.findViewById(R.id.mLandPicSmall);
            mPicBigParams = mLandPicBig != null ? mLandPicBig.getLayoutParams() : null;
            mPicSmallParams = mLandPicSmall != null ? mLandPicSmall.getLayoutParams() : null;
        }
    }
    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // position must be within mDatas.
        ContentItem item = mDatas.get(position);
        LogUtils.i("onBindViewHolder item = " + item);
        switch (item.getType()) {
            case ContentItem.TypePic:
                if (item.getImgType() == ContentItem.ImgTypeBig) {
                    LogUtils.i("login pic: " + item.getContent());
                    Glide.with(mContext)
                            .load(item.getContent())
                            .into(holder.mLandPicBig);
                    // Visibility is set both ways because holders are reused between big and small
                    // pictures.
                    holder.mLandPicSmall.setVisibility(View.GONE);
                    holder.mLandPicBig.setVisibility(View.VISIBLE);
                    // Row 0 keeps its XML params; later rows get a top margin and fixed height
                    // from getLandImgLayoutParams.
                    if (position != 0)
                        holder.mLandPicBig.setLayoutParams(item.getLandImgLayoutParams(mContext));
                    else
                        holder.mLandPicBig.setLayoutParams(holder.mPicBigParams);
                } else {
                    Glide.with(mContext)
                            .load(item.getContent())
                            .into(holder.mLandPicSmall);
                    holder.mLandPicSmall.setVisibility(View.VISIBLE);
                    holder.mLandPicBig.setVisibility(View.GONE);
                    // Small pictures follow the same rule, with side margins added for rows after
                    // the first.
                    if (position != 0)
                        holder.mLandPicSmall.setLayoutParams(item.getLandImgLayoutParams(mContext));
                    else
                        holder.mLandPicSmall.setLayoutParams(holder.mPicSmallParams);
                }
                break;
            case ContentItem.TypeText:
                // Two ideographic spaces (U+3000) indent the paragraph's first line.
                holder.mLandText.setText("\u3000\u3000" + item.getContent());
                // Holders are recycled per view type, so text rows never inherit catalogue size,
                // color or gravity.
                holder.mLandText.setLayoutParams(item.getTextLayoutParams(mContext));
                break;
            case ContentItem.TypeCatalogue:
                holder.mLandText.setLayoutParams(item.getCategoryLayoutParams(mContext));
                // getFontSize returns px divided by density, which setTextSize reads as sp: a 34px
                // dimen at density 2 gives 17.
                holder.mLandText.setTextSize(item.getFontSize(mContext));
                holder.mLandText.setTextColor(item.getFontColor(mContext));
                holder.mLandText.setGravity(item.getAlign());
                holder.mLandText.setText(item.getContent());
                break;
            // Unknown types bind nothing and leave the text layout blank.
            default:
                break;
        }
    }

    @Override
    public ContentAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ContentItem.TypePic:
                LogUtils.i("onCreateViewHolder pic");
                // A null parent means the XML root's layout params are not applied; RecyclerView
                // supplies defaults.
                view = mInflater.inflate(R.layout.land_pic, null);
                break;
            case ContentItem.TypeCatalogue:
                view = mInflater.inflate(R.layout.land_catalogue, null);
                break;
            // Covers TypeText and any unknown type.
            default:
                view = mInflater.inflate(R.layout.land_text, null);
                LogUtils.i("onCreateViewHolder default");
                break;
        }
        return new ContentViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

}
