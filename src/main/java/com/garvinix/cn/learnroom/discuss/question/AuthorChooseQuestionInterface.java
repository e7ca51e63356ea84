/*
 * Callbacks for the teacher's question actions: choose, publish answer, close.
 */
package com.garvinix.cn.learnroom.discuss.question;

public interface AuthorChooseQuestionInterface {

    void onTeacherPublishQuestionAnswer(long questionId);

    void onTeacherChooseQuestion(long questionId);

    void onTeacherCloseQuestion();

}
