/*
 * Callback through which a tapped vote item passes the voted user's uid upward.
 */
package com.garvinix.cn.learnroom.discuss.vote;

/**
 * 投票回调；由于VoteItem跟item绑定需要即时进行数量的更新，故增加回调执行；
 */
public interface UserVoteListener {
    public void onUserVote(long uid);
}
