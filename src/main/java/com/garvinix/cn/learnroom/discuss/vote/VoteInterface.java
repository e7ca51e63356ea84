/*
 * Host callbacks for the vote panel, including each user's batched own-vote count.
 */
package com.garvinix.cn.learnroom.discuss.vote;

public interface VoteInterface {

    public void onVoteUser(long uid, long num);

    //返回关闭；
    public void onVoteClose();
    //投票结果返回后消失；
    public void onVoteRetAuthorClose();

}
