/*
 * Reports the option an audience member has tapped, before any commit.
 */
package com.garvinix.cn.learnroom.discuss.question;

public interface AudiencePreChooseAnswerInterface {

    void onAudiencePreAnswerQuestion(long answerId);

}
