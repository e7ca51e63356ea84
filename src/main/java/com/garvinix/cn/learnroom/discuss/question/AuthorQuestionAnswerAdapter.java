/*
 * Lists each audience member's submitted answer to one question: an avatar loaded with Glide, the
 * member's name, a success or failure label coloured by isTrue, and the text of the chosen option.
 * The option text comes from matching each row's answer id against the answer items of the
 * QuestionItem given through setQuestionItem. setQuestionItem only stores the item and does not
 * rebind, so it has to be called before the owner refreshes the list for the text to appear.
 */
package com.garvinix.cn.learnroom.discuss.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AuthorQuestionAnswerAdapter extends RecyclerView.Adapter<AuthorQuestionAnswerAdapter.ClassViewHolder> {

    //1:数据集合
    private ArrayList<AuthorQuestionAnswerItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    private long mCurrentChooseQuestionId = -1;
    private long mCurrentPubQuestionId = -1;
    /**
     * Question whose options supply the answer text; null until setQuestionItem is called.
     */
    private QuestionItem questionItem;

    /**
     * The list is held by reference; the owner fills it and notifies.
     */
    public AuthorQuestionAnswerAdapter(Context context, ArrayList<AuthorQuestionAnswerItem> datas, View.OnClickListener listener) {
        mDatas = datas;
        mContext = context;
        mListener = listener;
    }

    public void setQuestionItem(QuestionItem item) {
        questionItem = item;
    }

    //2:获取方式view，返回ViewHolder
    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learnroom_question_answer_item, parent, false);
        return new ClassViewHolder(view);
    }

    //3:绑定数据，这里面可以得到holder和data，就像listview的getview一样
    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        AuthorQuestionAnswerItem item = mDatas.get(position);
        // Glide loads the avatar asynchronously into the recycled image view, replacing any
        // earlier request on that view.
        Glide.with(mContext).load(item.getUserinfo().getHeadimgurl()).into(holder.mLearnRoomQuestionAnswerUserIcon);
        holder.mLearnRoomQuestionAnswerUserName.setText(item.getUserinfo().getName());
        // Both branches set text and colour, so a recycled row never keeps the other result's
        // styling.
        if(item.isTrue()) {
            holder.mLearnRoomQuestionAnswerRet.setText("成功");
            holder.mLearnRoomQuestionAnswerRet.setTextColor(mContext.getColor(R.color.rgb_03AF97));
        } else {
            holder.mLearnRoomQuestionAnswerRet.setText("失败");
            holder.mLearnRoomQuestionAnswerRet.setTextColor(mContext.getColor(R.color.rgb_FEBB0A));
        }

        // With no question item or no matching option id the answer text is left unchanged; if
        // several options share the id, the last one in the list wins.
        if(questionItem != null) {
            for(AnswerItem answerItem : questionItem.getAnswerItems()) {
                if(item.getAnswerId() == answerItem.getId()) {
                    holder.mLearnRoomQuestionAnswer.setText(answerItem.getAnswer());
                }
            }
        }


    }

    //4:有多少item
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void updateCurrentQuestionId(long questionId) {
        mCurrentChooseQuestionId = questionId;
        notifyDataSetChanged();
    }

    public void updateCurrentPubAnswerQuestionId(long questionId) {
        mCurrentPubQuestionId = questionId;
        notifyDataSetChanged();
    }

    //5:创建ViewHolder
    public static class ClassViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView mLearnRoomQuestionAnswerUserIcon;
        public TextView mLearnRoomQuestionAnswerUserName;
        public TextView mLearnRoomQuestionAnswerRet;
        public TextView mLearnRoomQuestionAnswer;

        public ClassViewHolder(View view) {
            super(view);
            mLearnRoomQuestionAnswerUserIcon = (CircleImageView) view.findViewById(R.id.mLearnRoomQuestionAnswerUserIcon);
            mLearnRoomQuestionAnswerUserName = (TextView) view.findViewById(R.id.mLearnRoomQuestionAnswerUserName);
            mLearnRoomQuestionAnswerRet = (TextView) view.findViewById(R.id.mLearnRoomQuestionAnswerRet);
            mLearnRoomQuestionAnswer = (TextView) view.findViewById(R.id.mLearnRoomQuestionAnswer);
        }

    }

}
