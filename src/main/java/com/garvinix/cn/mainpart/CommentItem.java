/*
 * Holds one comment with its text, quoted text and quoted id, praise count, author and quoted
 * author, all set once in the constructor. Getters expose the id, text, quoted text, quoted id and
 * praise count.
 */
package com.garvinix.cn.mainpart;

import com.garvinix.cn.login.Userinfo;

public class CommentItem {
    private long id;
    private String msg;
    private String quoteMsg;
    private long quoteId;
    private int praiseNum;
    private Userinfo userInfo;
    private Userinfo quoteUserInfo;

    public CommentItem(long id, String msg, String quoteMsg, long quoteId, int praiseNum, Userinfo userInfo, Userinfo quoteUserInfo) {
        this.id = id;
        this.msg = msg;
        this.quoteMsg = quoteMsg;
        this.quoteId = quoteId;
        this.praiseNum = praiseNum;
        this.userInfo = userInfo;
        this.quoteUserInfo = quoteUserInfo;
    }

    public long getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getQuoteMsg() {
        return quoteMsg;
    }

    public long getQuoteId() {
        return quoteId;
    }

    public int getPraiseNum() {
        return praiseNum;
    }
}
