/*
 * Binds VideoSelectItem rows for the video picker list, each showing a thumbnail loaded by Glide,
 * a title, an uploader name and a type label. Each item is stored as the tag on both its play and
 * playback views, which share the one click listener given to the constructor, so that listener
 * reads the tag to learn which video was chosen. The list is the caller's own ArrayList kept by
 * reference, so the owner's edits show up after notifyDataSetChanged.
 */
package com.garvinix.cn.learnroom.mediaplayer.select;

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

public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.ClassViewHolder>
{
    private Context mContext;
    /**
     * The caller's list instance, never copied; item count and contents follow whatever the owner
     * puts in it.
     */
    private ArrayList<VideoSelectItem> mDatas;
    private View.OnClickListener clickListener;

    public VideoSelectAdapter(Context context, ArrayList<VideoSelectItem> data, View.OnClickListener clickListener){
        this.mDatas = data;
        this.mContext = context;
        this.clickListener = clickListener;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.learnroom_select_video_item, parent, false);
        return new ClassViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        final VideoSelectItem item = mDatas.get(position);
        LogUtils.i("VideoSelectAdapter data = " + item);
        Glide.with(mContext).load(item.getImgUrl()).into(holder.learnRoomSelectVideoImg);
        holder.learnRoomSelectVideoTitle.setText(item.getVideoTitle());
        // A missing user info still sets an empty name, so a recycled row does not keep the
        // previous item's name.
        if (item.getUserinfo() != null) {
            holder.learnRoomSelectVideoUserName.setText(item.getUserinfo().getName());
        } else {
            holder.learnRoomSelectVideoUserName.setText("");
        }

        // Type 2 shows mp3 and type 1 shows mp4. Any other value clears the label, so a
        // recycled row does not keep its earlier text.
        if (item.getVideoType() == 2) {
            holder.learnRoomVideoType.setText("mp3");
        } else if (item.getVideoType() == 1) {
            holder.learnRoomVideoType.setText("mp4");
        } else {
            holder.learnRoomVideoType.setText("");
        }

        // Tags and listeners are set on every bind, so a recycled row's buttons point at the item
        // it now shows, not the one it showed before.
        holder.learnRoomSelectVideoPlayLayout.setTag(item);
        holder.learnRoomSelectVideoPlayBackLayout.setTag(item);
        holder.learnRoomSelectVideoPlayLayout.setOnClickListener(clickListener);
        holder.learnRoomSelectVideoPlayBackLayout.setOnClickListener(clickListener);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up every row view once when the holder is created, so binding does no view lookups.
     */
    public static class ClassViewHolder extends RecyclerView.ViewHolder {
        public ImageView learnRoomSelectVideoImg;
        public TextView learnRoomSelectVideoTitle;
        public TextView learnRoomSelectVideoUserName;
        public View learnRoomSelectVideoPlayLayout;
        public View learnRoomSelectVideoPlayBackLayout;
        public TextView learnRoomVideoType;

        public ClassViewHolder(View itemView) {
            super(itemView);
            learnRoomSelectVideoImg = itemView.findViewById(R.id.learnRoomSelectVideoImg);
            learnRoomSelectVideoTitle = itemView.findViewById(R.id.learnRoomSelectVideoTitle);
            learnRoomSelectVideoUserName = itemView.findViewById(R.id.learnRoomSelectVideoUserName);
            learnRoomSelectVideoPlayLayout = itemView.findViewById(R.id.learnRoomSelectVideoPlayLayout);
            learnRoomSelectVideoPlayBackLayout = itemView.findViewById(R.id.learnRoomSelectVideoPlayBackLayout);
            learnRoomVideoType =  itemView.findViewById(R.id.learnRoomVideoType);
        }
    }


}
