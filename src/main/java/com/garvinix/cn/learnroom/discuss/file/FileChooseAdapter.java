/*
 * Shows FileItem entries in a RecyclerView, one learnroom_choose_user_item row per item, with the
 * file name in one TextView and the other acting as a choose control. Every choose control shares
 * the one click listener passed in and carries its file id as its view tag. The listener therefore
 * tells rows apart with getTag() on the clicked view, not by position.
 */
package com.garvinix.cn.learnroom.discuss.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class FileChooseAdapter extends RecyclerView.Adapter<FileChooseAdapter.ClassViewHolder> {

    /**
     * Holds the caller's own list, not a copy. After changing it, the caller must notify the
     * adapter so that the rows and the count match.
     */
    private ArrayList<FileItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    public FileChooseAdapter(Context context, ArrayList<FileItem> mDatas, View.OnClickListener listener) {
        this.mDatas = mDatas;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learnroom_choose_user_item, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        final FileItem fileItem = mDatas.get(position);
        holder.mLearnRoomChooseUserName.setText(fileItem.getFileName());
        // The tag is set again on every bind because rows are recycled; without this, a reused row
        // would report the file id it showed before.
        holder.mLearnRoomChoose.setTag(fileItem.getFileId());
        holder.mLearnRoomChoose.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ClassViewHolder extends RecyclerView.ViewHolder {

        public TextView mLearnRoomChooseUserName;
        public TextView mLearnRoomChoose;

        public ClassViewHolder(View view) {
            super(view);
            mLearnRoomChooseUserName = (TextView) view.findViewById(R.id.mLearnRoomChooseUserName);
            mLearnRoomChoose = (TextView) view.findViewById(R.id.mLearnRoomChoose);
        }
    }

}
