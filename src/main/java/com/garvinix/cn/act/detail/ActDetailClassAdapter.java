/*
 * Shows a list of class items as fixed-width cards in a row, each with the class name and the
 * teacher's name and avatar. RecyclerView calls onCreateViewHolder to inflate a card and look up
 * its child views once, then calls onBindViewHolder for each position to fill in text, load the
 * avatar with Glide and set the card's size and margin. The adapter keeps the list the caller
 * passed in, so the caller must notify the adapter after changing that list.
 */
package com.garvinix.cn.act.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ActDetailClassAdapter extends RecyclerView.Adapter<ActDetailClassAdapter.ClassViewHolder> {

    /**
     * The same list object the caller passed in, not a copy; getItemCount and onBindViewHolder
     * both read it, so it must not be null.
     */
    private ArrayList<ActDetailClassItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    public ActDetailClassAdapter(Context context, ArrayList<ActDetailClassItem> datas,
                                 View.OnClickListener listener) {


        mDatas = datas;
        mContext = context;
        mListener = listener;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.act_detail_class_item, parent, false);
        return new ClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        // RecyclerView only asks for positions in 0..getItemCount()-1, so get() stays in range
        // while the list matches what the adapter was last notified about.
        ActDetailClassItem classItem = mDatas.get(position);
        holder.mActDetailClassName.setText(classItem.getClassName());
        Userinfo teacher = classItem.getTeacherInfo();
        // Without teacher info, the author text falls back to a placeholder string and the avatar
        // is cleared on this bind.
        if (teacher != null) {
            holder.mActDetailClassAuthor.setText(teacher.getName());
            Glide.with(mContext).load(teacher.getHeadimgurl()).into(holder.mActDetailClassAuthorIcon);
        } else {
            //here we load the default author
            holder.mActDetailClassAuthor.setText(R.string.act_detail_class_author_unset);
            // The cast picks Glide's load(String) overload, because a bare null would be ambiguous
            // among the overloads.
            Glide.with(mContext).load((String) null).into(holder.mActDetailClassAuthorIcon);
        }
        // Layout params are rebuilt on every bind, so a recycled card that was shown at position 0
        // gets its normal margin back at any other position.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.act_detail_talk_layout_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.act_detail_talk_margin_left);
        // The first card has no left margin, so the row starts flush with the list edge; for
        // example, position 0 gets 0 and position 1 gets act_detail_talk_margin_left.
        if (position == 0) {
            params.leftMargin = 0;
        }
        holder.mActDetailClassLayout.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the child views found in the inflated card, so binding does not repeat findViewById.
     */
    public static class ClassViewHolder extends RecyclerView.ViewHolder {


        public View mActDetailClassLayout;
        public TextView mActDetailClassName;
        public TextView mActDetailClassAuthor;

        public CircleImageView mActDetailClassAuthorIcon;

        public ClassViewHolder(View v) {
            super(v);
            mActDetailClassLayout = v.findViewById(R.id.mActDetailClassLayout);
            mActDetailClassName = (TextView) v.findViewById(R.id.mActDetailClassName);
            mActDetailClassAuthor = (TextView) v.findViewById(R.id.mActDetailClassAuthor);
            mActDetailClassAuthorIcon =
                    (CircleImageView) v.findViewById(R.id.mActDetailClassAuthorIcon);

        }
    }


}
