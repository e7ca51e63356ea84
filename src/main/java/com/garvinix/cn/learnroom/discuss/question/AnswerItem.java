package com.garvinix.cn.learnroom.discuss.question;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a question, parsed by Gson from a question's "answers" array.
 */
public class AnswerItem {
    @SerializedName("id")
    private long id;
    @SerializedName("answer")
    private String answer;

    public AnswerItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
