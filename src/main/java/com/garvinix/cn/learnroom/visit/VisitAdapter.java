/*
 * Shows visiting users as a row of avatars, loading each head image URL with Glide. The first item
 * gets zero margins. Every other item gets back the layout parameters captured when its holder was
 * built.
 */
package com.garvinix.cn.learnroom.visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class VisitAdapter extends RecyclerView.Adapter<VisitAdapter.Holder> {

    private Context mContext;//上下文
    /**
     * Held by reference, not copied, so whoever changes this list must then call a notify method
     * on the adapter.
     */
    private ArrayList<Userinfo> mDatas;//数据源
    public VisitAdapter(Context context, ArrayList<Userinfo> datas) {
        mDatas = datas;
        mContext = context;
    }

    //创建View，被LayoutManager所用
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learnroom_visit_item, parent, false);
        return new Holder(view);
    }

    //重要：数据绑定
    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Userinfo data = mDatas.get(position);
        Glide.with(mContext).load(data.getHeadimgurl()).into(holder.visitUserIcon);

        // Holders are recycled, so both branches are needed. Without the else, a holder that once
        // showed item 0 would keep its zero margins at later positions.
        if(position == 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.layoutView.setLayoutParams(layoutParams);
        } else {
            holder.layoutView.setLayoutParams(holder.originalParams);
        }
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class Holder extends RecyclerView.ViewHolder{
        public View layoutView;
        public CircleImageView visitUserIcon;
        public ViewGroup.LayoutParams originalParams;

        public Holder(View view) {
            super(view);
            layoutView = view;
            // Captured as the holder is built, which is before any bind changes them. These are
            // the parameters inflated against the parent, and they are restored for items after
            // the first.
            originalParams = view.getLayoutParams();
            visitUserIcon = (CircleImageView)view.findViewById(R.id.visitUserIcon);
        }
    }
}
