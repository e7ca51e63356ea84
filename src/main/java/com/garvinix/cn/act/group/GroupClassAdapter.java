/*
 * Binds a flat list of GroupUserItem to a RecyclerView in which each row is either a class header
 * or a class member, and both kinds use the act_group_item layout. onCreateViewHolder inflates
 * that layout and ClassViewHolder caches its subviews. onBindViewHolder then decides for each row
 * which section shows and, for members, whether the author-only controls appear. Both action
 * buttons share one click listener supplied by the caller, and each button carries its row's item
 * as its tag so the listener can tell which member was tapped.
 */
package com.garvinix.cn.act.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.act.detail.ActDetail;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Shows a mixed list in which class header rows (isClassHeader true) and member rows share one
 * layout and toggle which part is visible.
 */
public class GroupClassAdapter extends RecyclerView.Adapter<GroupClassAdapter.ClassViewHolder> {

    private ArrayList<GroupUserItem> mDatas;
    /**
     * Role of the viewer. Only ActDetail.UserActRoleAuthor reveals the teacher badge and the
     * set-teacher and change-class buttons on member rows.
     */
    private int mActRole;
    private Context mContext;
    private View.OnClickListener mListener;

    /**
     * Caches one row's subviews so that binding does not search the hierarchy again. Header rows
     * use mActGroupName, and member rows use the views under mActGroupUserLayout.
     */
    public static class ClassViewHolder extends RecyclerView.ViewHolder {

        public View ActGroupItemLayout;

        public TextView mActGroupName;

        public View mActGroupUserLayout;
        public CircleImageView mActGroupUserIcon;
        public TextView mActGroupUserName;
        public TextView mActGroupTeacher;
        public ImageView mActGroupSetTeacher;
        public ImageView mActGroupChangeClass;

        public ClassViewHolder(View itemView) {
            super(itemView);

            ActGroupItemLayout = itemView.findViewById(R.id.ActGroupItemLayout);

            mActGroupName = itemView.findViewById(R.id.mActGroupName);

            mActGroupUserLayout = itemView.findViewById(R.id.mActGroupUserLayout);
            mActGroupUserIcon = itemView.findViewById(R.id.mActGroupUserIcon);
            mActGroupUserName = itemView.findViewById(R.id.mActGroupUserName);
            mActGroupTeacher = itemView.findViewById(R.id.mActGroupTeacher);
            mActGroupSetTeacher = itemView.findViewById(R.id.mActGroupSetTeacher);
            mActGroupChangeClass = itemView.findViewById(R.id.mActGroupChangeClass);
        }
    }

    public GroupClassAdapter(Context context, ArrayList<GroupUserItem> classList,
                             View.OnClickListener listener, int actRole) {
        mDatas = classList;

        mContext = context;
        mListener = listener;

        mActRole = actRole;
    }

    @Override
    public GroupClassAdapter.ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Passing parent with attachToRoot false gives the row layout params sized for the
        // RecyclerView, while the RecyclerView itself attaches the row later.
        View view = inflater.inflate(R.layout.act_group_item, parent,false);

        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {

        GroupUserItem classItem = mDatas.get(position);

        // The tags are reset on every bind, so a recycled holder always points at its current item
        // when the shared listener reads the tag.
        holder.mActGroupSetTeacher.setTag(classItem);
        holder.mActGroupChangeClass.setTag(classItem);
        holder.mActGroupSetTeacher.setOnClickListener(mListener);
        holder.mActGroupChangeClass.setOnClickListener(mListener);

        // The avatar load runs before the header check, so every row, header rows included, needs
        // a non-null getUserInfo().
        Glide.with(mContext).load(classItem.getUserInfo().getHeadimgurl()).into(holder.mActGroupUserIcon);

        if(classItem.isClassHeader()) {

            holder.mActGroupName.setVisibility(View.VISIBLE);
            holder.mActGroupName.setText(classItem.getClassName());

            // INVISIBLE rather than GONE keeps the member section's space, so header rows and
            // member rows have the same height.
            holder.mActGroupUserLayout.setVisibility(View.INVISIBLE);

        }else {

            holder.mActGroupName.setVisibility(View.INVISIBLE);

            holder.mActGroupUserLayout.setVisibility(View.VISIBLE);
            holder.mActGroupUserName.setText(classItem.getUserInfo().getName());

            // For authors the badge follows isTeacher. A member with isTeacher true shows the
            // badge next to both buttons, and a member with isTeacher false shows only the
            // buttons.
            if(mActRole == ActDetail.UserActRoleAuthor) {
                holder.mActGroupSetTeacher.setVisibility(View.VISIBLE);
                holder.mActGroupChangeClass.setVisibility(View.VISIBLE);

                if(classItem.isTeacher()) {
                    holder.mActGroupTeacher.setVisibility(View.VISIBLE);
                }else {
                    holder.mActGroupTeacher.setVisibility(View.INVISIBLE);
                }

            }else {
                // Non-authors see neither the badge, even on a teacher's row, nor either action
                // button.
                holder.mActGroupTeacher.setVisibility(View.INVISIBLE);
                holder.mActGroupSetTeacher.setVisibility(View.INVISIBLE);
                holder.mActGroupChangeClass.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

}
