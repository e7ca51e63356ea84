/*
 * Vote state for one displayed user: the running total shown on screen, plus the taps made on this
 * device that have not yet been flushed.
 */
package com.garvinix.cn.learnroom.discuss.vote;

import com.garvinix.cn.login.Userinfo;

public class VoteItem {

    private Userinfo userinfo;

    //总投票个数；
    private long voteNum;
    //本人本轮花送个数；
    private long selfVoteNum;


    /**
     * selfVoteNum starts at zero by field default; voteNum is set explicitly.
     */
    public VoteItem(Userinfo userinfo){
        this.userinfo = userinfo;
        voteNum = 0;
    }


    public Userinfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    public long getVoteNum(){
        return voteNum;
    }

    public void setVoteNum(long num){
        voteNum = num;
    }

    public void addVoteNum(long num){
        voteNum += num;
    }

    public long getSelfVoteNum(){
        return selfVoteNum;
    }

    /**
     * Grows with each local tap until VoteController flushes it.
     */
    public void addSelfVoteNum(long num){
        selfVoteNum += num;
    }

    /**
     * Called right after the pending count is reported, so each tap is sent once.
     */
    public void restoreSelfVoteNum(){
        selfVoteNum = 0;
    }
}
