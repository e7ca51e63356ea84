/*
 * Callbacks for the audience answer outcome; pubAnswer reports success or failure here.
 */
package com.garvinix.cn.learnroom.discuss.question;

public interface AudienceChooseAnswerInterface {

    void onAudienceAnswerQuestion(long answerId);

    void onAudienceChooseSucc();

    void onAudienceChooseFail();

}
