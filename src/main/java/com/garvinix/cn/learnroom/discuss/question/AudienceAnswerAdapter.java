/*
 * Shows one question's answer options as a list with a selectable marker on each row, and passes
 * the tapped option to an AudiencePreChooseAnswerInterface. Each bind tags the marker with the
 * option id and routes its click to onClick. onClick records the id, rebinds every row so only the
 * matching marker is drawn selected, then calls back. setCanChoose gates onClick so the owner can
 * freeze the choice.
 */
package com.garvinix.cn.learnroom.discuss.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class AudienceAnswerAdapter extends RecyclerView.Adapter<AudienceAnswerAdapter.ClassViewHolder> implements View.OnClickListener{

    //1:数据集合
    private ArrayList<AnswerItem> mDatas;
    private Context mContext;

    /**
     * Selected option id, compared with each row's id at bind time; only onClick changes it.
     */
    private long mCurrentAnswerId;
    private AudiencePreChooseAnswerInterface chooseAnswerInterface;

    /**
     * When false, onClick ignores taps, so neither the selection nor the callback changes.
     */
    private boolean mCanChooseFlag = true;

    public AudienceAnswerAdapter(Context context, ArrayList<AnswerItem> datas, AudiencePreChooseAnswerInterface chooseAnswerInterface) {
        mDatas = datas;
        mContext = context;
        this.chooseAnswerInterface = chooseAnswerInterface;
    }

    //2:获取方式view，返回ViewHolder
    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learnroom_choose_answer_item, parent, false);
        return new ClassViewHolder(view);
    }

    //3:绑定数据，这里面可以得到holder和data，就像listview的getview一样
    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        AnswerItem item = mDatas.get(position);
        holder.learnRoomShowChooseAnswer.setText(item.getAnswer());
        // The tag carries the option id to onClick, which reads it back as a long.
        holder.learnRoomShowSelect.setTag(item.getId());
        holder.learnRoomShowSelect.setOnClickListener(this);

        // Rows are recycled, so both branches must set the background; otherwise a reused view
        // could keep another row's selected marker.
        if(item.getId() == mCurrentAnswerId) {
            holder.learnRoomShowSelect.setBackgroundResource(R.drawable.learn_room_answer_selected);
        } else {
            holder.learnRoomShowSelect.setBackgroundResource(R.drawable.learn_room_answer_unselected);
        }
    }

    //4:有多少item
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        if(!mCanChooseFlag) {
            return;
        }
        mCurrentAnswerId = (long)v.getTag();
        // A full rebind is needed because the previously selected row, wherever it is, must switch
        // back to the unselected drawable.
        notifyDataSetChanged();
        chooseAnswerInterface.onAudiencePreAnswerQuestion(mCurrentAnswerId);
    }

    public void setCanChoose(boolean ok) {
        mCanChooseFlag = ok;
    }

    //5:创建ViewHolder
    public static class ClassViewHolder extends RecyclerView.ViewHolder {

        public View mLearnRoomChooseAnswerLayout;
        public TextView learnRoomShowChooseAnswer;
        public ImageView learnRoomShowSelect;

        public ClassViewHolder(View view) {
            super(view);
            mLearnRoomChooseAnswerLayout = (View) view.findViewById(R.id.mLearnRoomChooseAnswerLayout);
            learnRoomShowChooseAnswer = (TextView) view.findViewById(R.id.learnRoomShowChooseAnswer);
            learnRoomShowSelect = (ImageView) view.findViewById(R.id.learnRoomShowSelect);

        }

    }

}
