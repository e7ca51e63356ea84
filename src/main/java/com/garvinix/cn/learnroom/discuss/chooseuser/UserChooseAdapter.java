/*
 * Shows a list of selectable users as RecyclerView rows, each with an avatar, a name, a role label
 * and a choose button. The adapter holds the caller's list by reference, so the owner must call
 * notifyDataSetChanged after changing it. Every choose button shares one click listener and
 * carries its entry as the view tag, which is how that listener learns which user was tapped.
 */
package com.garvinix.cn.learnroom.discuss.chooseuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserChooseAdapter extends RecyclerView.Adapter <UserChooseAdapter.ClassViewHolder> {

    /**
     * Caches each row's child views once, so rebinding a recycled row does not search the layout
     * again.
     */
    public static class ClassViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mLearnRoomChooseUserIcon;
        public TextView mLearnRoomChooseUserName;
        public TextView mLearnRoomChoose, mLearnRoomUserRole;
        public View mLearnRoomChooseUserLayout;
        public ClassViewHolder(View view) {
            super(view);
            mLearnRoomChooseUserLayout = view.findViewById(R.id.mLearnRoomChooseUserLayout);
            mLearnRoomChooseUserIcon = (CircleImageView) view.findViewById(R.id.mLearnRoomChooseUserIcon);
            mLearnRoomChooseUserName = (TextView) view.findViewById(R.id.mLearnRoomChooseUserName);
            mLearnRoomChoose = (TextView) view.findViewById(R.id.mLearnRoomChoose);
            mLearnRoomUserRole = (TextView) view.findViewById(R.id.mLearnRoomUserRole);
        }
    }

    private Context mContext;

    private View.OnClickListener mListener;

    private ArrayList<UserChooseItem> mDatas;

    /**
     * The role labels are resolved once in the constructor, so binding only has to set text.
     */
    private String tagAuthor;
    private String tagAudience;
    private String tagListener;

    /**
     * The list is stored without copying. Adds and removes made later by the caller appear here
     * after a notify call.
     */
    public UserChooseAdapter(Context mContext, ArrayList<UserChooseItem> mDatas, View.OnClickListener mListener) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.mListener = mListener;
        tagAuthor = mContext.getString(R.string.learnroon_user_role_author);
        tagAudience = mContext.getString(R.string.learnroom_user_role_audience);
        tagListener = mContext.getString(R.string.learnroom_user_role_listen);
    }

    @NonNull
    @Override
    public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the item XML apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.learnroom_choose_user_item, parent, false);
        return new ClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassViewHolder holder, int position) {
        UserChooseItem item = mDatas.get(position);
        Userinfo userinfo = item.getUserInfo();
        if (userinfo != null) {
            Glide.with(mContext).load(userinfo.getHeadimgurl()).into(holder.mLearnRoomChooseUserIcon);
            holder.mLearnRoomChooseUserName.setText(userinfo.getName());

            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // their user can be chosen.
            if (item.getCanChooseFlag()) {
                holder.mLearnRoomChoose.setVisibility(View.VISIBLE);
            } else {
                holder.mLearnRoomChoose.setVisibility(View.INVISIBLE);
            }

            // The entry rides on the button as its tag, and the shared listener reads it back with
            // getTag. The tag and listener are set even while the button is hidden.
            holder.mLearnRoomChoose.setTag(item);
            holder.mLearnRoomChoose.setOnClickListener(mListener);

            // 1 = author, 2 = audience, 3 = listener
            int role = item.getUserRole();
            // Role 0, which the one-argument item constructor leaves, or any other value outside 1
            // to 3, clears the label.
            switch (role) {
                case 1:
                    holder.mLearnRoomUserRole.setText(tagAuthor);
                    break;
                case 2:
                    holder.mLearnRoomUserRole.setText(tagAudience);
                    break;
                case 3:
                    holder.mLearnRoomUserRole.setText(tagListener);
                    break;
                default:
                    holder.mLearnRoomUserRole.setText("");
                    break;
            }
        } else {
            // A recycled row keeps nothing of the user it showed before.
            Glide.with(mContext).clear(holder.mLearnRoomChooseUserIcon);
            holder.mLearnRoomChooseUserName.setText("");
            holder.mLearnRoomUserRole.setText("");
            holder.mLearnRoomChoose.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so the count changes as soon as the owner changes the list.
        return mDatas.size();
    }

}
