/*
 * Gson model of a question, its answer options and the id of the right option. Both text builders
 * scan the options for an id equal to rightAnswerId. The author version lists the question, every
 * option and a right-answer line. The audience version gives only the right-answer line. When no
 * option id matches, the right-answer line is left out.
 */
package com.garvinix.cn.learnroom.discuss.question;

import android.content.Context;

import com.garvinix.cn.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionItem {
    @SerializedName("id")
    private long questionId;

    @SerializedName("question")
    private String question;

    @SerializedName("answers")
    private ArrayList<AnswerItem> answerItems;

    /**
     * Holds an option's id rather than its position; it is compared with AnswerItem.getId().
     */
    @SerializedName("true_answer")
    private long rightAnswerId;

    public QuestionItem(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getRightAnswerId() {
        return rightAnswerId;
    }

    public void setRightAnswerId(long rightAnswerId) {
        this.rightAnswerId = rightAnswerId;
    }

    public String getQuestion() {
        return question;
    }
    public String getAuthorQuestionStr(Context context){
        // question must be non-null, because StringBuilder throws on a null String.
        StringBuilder sb = new StringBuilder(question);
        if(answerItems == null){
            return sb .toString();
        }
        AnswerItem rightAnswer = null;
        for(AnswerItem answerItem : answerItems){
            // Each option goes on its own CRLF line. Example: question "Q", options A (id 1) and B
            // (id 2), true_answer 2 gives "Q\r\nA\r\nB\r\n", then the right-answer label followed
            // by "B".
            sb.append("\r\n");
            sb.append(answerItem.getAnswer());
            if(answerItem.getId() == rightAnswerId){
                // If several options share the right id, the last one wins.
                rightAnswer = answerItem;
            }
        }
        if(rightAnswer != null){
            sb.append("\r\n");
            sb.append(context.getString(R.string.learnroom_choose_option_right));
            sb.append(rightAnswer.getAnswer());
        }
        return sb.toString();
    }


    public String getAudienceRightAnswerStr(Context context){
        StringBuilder sb = new StringBuilder();
        // With no options the result is empty, the same as when no option matches, so callers
        // cannot tell the two cases apart.
        if(answerItems == null){
            return sb .toString();
        }
        AnswerItem rightAnswer = null;
        for(AnswerItem answerItem : answerItems){
            if(answerItem.getId() == rightAnswerId){
                rightAnswer = answerItem;
            }
        }
        if(rightAnswer != null){
            sb.append(context.getString(R.string.learnroom_choose_option_right));
            sb.append(rightAnswer.getAnswer());
        }
        return sb.toString();
    }


    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<AnswerItem> getAnswerItems() {
        return answerItems;
    }

    public void setAnswerItems(ArrayList<AnswerItem> answerItems) {
        this.answerItems = answerItems;
    }
}
