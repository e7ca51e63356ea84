/*
 * Gson model for one user's selection on a question: who answered, which answer id they picked,
 * and the server's is_true flag.
 */
package com.garvinix.cn.learnroom.discuss.question;

import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

public class AuthorQuestionAnswerItem {
    @SerializedName("user_info")
    private Userinfo userinfo;
    @SerializedName("select_answer_id")
    private long answerId;
    @SerializedName("is_true")
    private int isTrue;

    /**
     * Only an is_true of exactly 1 counts as correct, so any other value, including the default 0
     * when the key is absent, makes isTrue() false.
     */
    private final int TrueNum = 1;

    public AuthorQuestionAnswerItem(){

    }
    public Userinfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public int getIsTrue() {
        return isTrue;
    }

    public boolean isTrue(){
        return isTrue == TrueNum;
    }

    public void setIsTrue(int isTrue) {
        this.isTrue = isTrue;
    }
}
