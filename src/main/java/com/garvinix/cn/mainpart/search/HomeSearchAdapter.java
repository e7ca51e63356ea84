/*
 * Binds HomeSearchItem rows to the home_search_user_item layout: the user's name, an avatar loaded
 * with Glide, the fan count and a follow button. The adapter holds the very list it was given, so
 * the owner changes that list and then calls notifyDataSetChanged. The follow button and the icon
 * layout each carry their row's item as a tag and share one click listener, which reads the tag to
 * find the tapped row.
 */
package com.garvinix.cn.mainpart.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HomeSearchAdapter extends RecyclerView.Adapter<HomeSearchAdapter.ClassViewHolder>{
    private ArrayList<HomeSearchItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;
    /**
     * The listener is set on two views of every row; HomeSearchController passes itself here and
     * tells the two apart by view id.
     */
    public HomeSearchAdapter(Context context, ArrayList<HomeSearchItem> datas, View.OnClickListener listener){
        mDatas = datas;
        mContext = context;
        mListener = listener;
    }

    @Override
    public HomeSearchAdapter.ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_search_user_item,parent,false);
        return new ClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeSearchAdapter.ClassViewHolder holder, int position) {
        HomeSearchItem searchItem = mDatas.get(position);
        // Rows without user_info get an empty name and a fixed default icon URL, so a recycled row
        // never keeps the previous user's name or avatar.
        if (searchItem.getUserInf() != null){
            Userinfo userinfo = searchItem.getUserInf();

            holder.mSearchUserName.setText(userinfo.getName());

            Glide.with(mContext).load(searchItem.getUserInf().getHeadimgurl()).into(holder.mSearchUserItemIcon);

        } else {
            holder.mSearchUserName.setText("");
            Glide.with(mContext).load("https://cdn.example/apk/default_icon.png").into(holder.mSearchUserItemIcon);
        }

        holder.mSearchFollowNum.setText(getFollowStr(searchItem.getFollowNum()));

        // Only state 1 (followed) and state 0 (not followed) restyle the button; any other value
        // leaves whatever styling the recycled view had before.
        if (searchItem.getState() == 1){
            holder.mSearchUserState.setBackgroundResource(R.drawable.home_search_user_item_followed);
            holder.mSearchUserState.setText(R.string.home_search_followed);
            holder.mSearchUserState.setTextColor(mContext.getColor(R.color.rgb_333333));
        } else if (searchItem.getState() == 0){
            holder.mSearchUserState.setBackgroundResource(R.drawable.home_search_user_item_follow);
            holder.mSearchUserState.setText(R.string.home_search_follow);
            holder.mSearchUserState.setTextColor(mContext.getColor(R.color.rgb_FFFFFF));
        }

        // Tags are set on every bind because views are recycled, and each tag must point at the
        // item now shown in this position.
        holder.mSearchUserState.setTag(searchItem);
        holder.mSearchUserState.setOnClickListener(mListener);
        holder.mSearchUserItemIconLayout.setTag(searchItem);
        holder.mSearchUserItemIconLayout.setOnClickListener(mListener);

    }

    /**
     * Plain decimal text, e.g. 1234 gives "1234", with no shortening of large counts.
     */
    private String getFollowStr(int num){
        return Integer.toString(num);
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ClassViewHolder extends RecyclerView.ViewHolder{
        public View mSearchUserItemIconLayout;
        public View mSearchUserItemLayout;
        public CircleImageView mSearchUserItemIcon;
        public TextView mSearchUserState;
        public TextView mSearchUserName;
        public TextView mSearchFollowNum;

        public ClassViewHolder(View itemView) {
            super(itemView);
            mSearchUserItemIconLayout = itemView.findViewById(R.id.mSearchUserItemIconLayout);
            mSearchUserItemLayout = itemView.findViewById(R.id.mSearchUserItemLayout);

            mSearchUserItemIcon = itemView.findViewById(R.id.mSearchUserItemIcon);
            mSearchUserState = itemView.findViewById(R.id.mSearchUserState);
            mSearchUserName = itemView.findViewById(R.id.mSearchUserName);
            mSearchFollowNum = itemView.findViewById(R.id.mSearchFollowNum);
        }
    }
}
