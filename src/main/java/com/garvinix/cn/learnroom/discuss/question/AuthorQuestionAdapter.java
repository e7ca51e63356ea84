/*
 * Lists questions for the teacher. Each row shows the question text and its id, with three
 * buttons: choose, publish answer and view answers. All three share one click listener supplied by
 * the owner. Choose and publish are tagged with the question id and view answers with the whole
 * QuestionItem, so the listener tells them apart by view id and tag type. The owner reports the
 * chosen and published question ids through the two update methods, and each of these rebinds
 * every row.
 */
package com.garvinix.cn.learnroom.discuss.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class AuthorQuestionAdapter extends RecyclerView.Adapter<AuthorQuestionAdapter.ClassViewHolder>{

    //1:数据集合
    private ArrayList<QuestionItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    /**
     * Both ids start at -1, so no row is highlighted until the owner sets them.
     */
    private long mCurrentChooseQuestionId = -1;
    private long mCurrentPubQuestionId = -1;

    public AuthorQuestionAdapter(Context context, ArrayList<QuestionItem> datas, View.OnClickListener listener) {
        mDatas = datas;
        mContext = context;
        mListener = listener;
    }

    //2:获取方式view，返回ViewHolder
    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learnroom_choose_question_item, parent, false);
        return new ClassViewHolder(view);
    }

    //3:绑定数据，这里面可以得到holder和data，就像listview的getview一样
    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        QuestionItem questionItem = mDatas.get(position);
        holder.mLearnRoomQuestion.setText(questionItem.getAuthorQuestionStr(mContext));

        // The shared listener reads these tags back; choose and publish carry boxed question ids,
        // unlike the view-answer tag.
        holder.mLearnRoomChooseQuestion.setTag(questionItem.getQuestionId());
        holder.mLearnRoomChooseQuestion.setOnClickListener(mListener);

        holder.mLearnRoomChoosePubAnswer.setTag(questionItem.getQuestionId());
        holder.mLearnRoomChoosePubAnswer.setOnClickListener(mListener);

        holder.mLearnRoomChooseId.setText(Long.toString(questionItem.getQuestionId()));

        holder.mLearnRoomChooseViewAnswer.setTag(questionItem);
        holder.mLearnRoomChooseViewAnswer.setOnClickListener(mListener);

        // The publish button appears only on the chosen row and is highlighted only if that row is
        // also the published one.
        if(questionItem.getQuestionId() == mCurrentChooseQuestionId) {
            holder.mLearnRoomChooseQuestion.setBackgroundResource(R.drawable.learn_choosed_user_bg);
            holder.mLearnRoomChoosePubAnswer.setVisibility(View.VISIBLE);
            // Example: with chosen 7 and published 5, row 7 gets the chosen background and an
            // unhighlighted publish button, while row 5's publish button is hidden.
            if(questionItem.getQuestionId() == mCurrentPubQuestionId) {
                holder.mLearnRoomChoosePubAnswer.setBackgroundResource(R.drawable.learn_choosed_user_bg);
            } else {
                holder.mLearnRoomChoosePubAnswer.setBackgroundResource(R.drawable.learn_choose_pub_answer_bg);
            }
        } else {
            // Recycled rows need the unchosen background and the hidden publish button reset here.
            holder.mLearnRoomChooseQuestion.setBackgroundResource(R.drawable.learn_choose_user_bg);
            holder.mLearnRoomChoosePubAnswer.setVisibility(View.INVISIBLE);
        }
    }

    //4:有多少item
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void updateCurrentQuestionId(long questionId) {
        mCurrentChooseQuestionId = questionId;
        // A full rebind is needed because the previously chosen row must lose its highlight too.
        notifyDataSetChanged();
    }

    public void updateCurrentPubAnswerQuestionId(long questionId) {
        mCurrentPubQuestionId = questionId;
        notifyDataSetChanged();
    }

    //5:创建ViewHolder
    public static class ClassViewHolder extends RecyclerView.ViewHolder {

        public View mLearnRoomChooseQuestionLayout;
        public TextView mLearnRoomQuestion;
        public TextView mLearnRoomChooseId;
        public TextView mLearnRoomChooseQuestion;

        public TextView mLearnRoomChoosePubAnswer;
        public TextView mLearnRoomChooseViewAnswer;


        public ClassViewHolder(View view) {
            super(view);
            mLearnRoomChooseQuestionLayout = (View) view.findViewById(R.id.mLearnRoomChooseQuestionLayout);
            mLearnRoomQuestion = (TextView) view.findViewById(R.id.mLearnRoomQuestion);
            mLearnRoomChooseId = (TextView) view.findViewById(R.id.mLearnRoomChooseId);
            mLearnRoomChooseQuestion = (TextView) view.findViewById(R.id.mLearnRoomChooseQuestion);

            mLearnRoomChoosePubAnswer = (TextView) view.findViewById(R.id.mLearnRoomChoosePubAnswer);
            mLearnRoomChooseViewAnswer = (TextView) view.findViewById(R.id.mLearnRoomChooseViewAnswer);
        }

    }

}
