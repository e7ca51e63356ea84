/*
 * Gson model of one comment on a home video, mapped from keys such as comment_id, user_info,
 * is_star and start_num. Besides its plain accessors, it keeps the like count moving with the like
 * flag in setIsStar. isReplyMsg marks the comment as a reply when reply_id is non-zero. The
 * constructor builds a comment from its id, author, content and creation time, leaving the like
 * and reply fields at zero or null.
 */
package com.garvinix.cn.home;

import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.LogUtils;
import com.google.gson.annotations.SerializedName;

public class HomeVideoCommentItem {
    /**
     * Compared in isReplyMsg: a reply_id of 0, which is also the value when the key is absent,
     * means the comment is not a reply.
     */
    private final long ReplyNotId = 0;
    @SerializedName("comment_id")
    private long id;
    @SerializedName("user_info")
    private Userinfo userInfo;
    // 是否已经点赞
    @SerializedName("is_star")
    private int isStar;
    // 内容
    @SerializedName("content")
    private String content;
    // 点赞的个数
    @SerializedName("start_num")
    private int startNum;

    @SerializedName("reply_id")
    private long replyId;

    @SerializedName("reply_content")
    private String replyContent;

    @SerializedName("reply_user_name")
    private String replyUserName;

    // 创建时间
    @SerializedName("create_time")
    private long createTime;

    public HomeVideoCommentItem(long id, Userinfo userInfo, String content, long createTime) {
        this.id = id;
        this.userInfo = userInfo;
        this.content = content;
        this.createTime = createTime;
    }

    /**
     * The two isStar values compared by getIsStar and setIsStar.
     */
    public static final int UserNotStar = 0;
    public static final int UserStar = 1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Userinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Only 1 counts as liked; any other stored value reads as false.
     */
    public boolean getIsStar() {
        return isStar == UserStar;
    }

    /**
     * Every call moves startNum by one, with no check against the previous flag: from 5,
     * setIsStar(1) gives 6 and a second setIsStar(1) gives 7. Any value other than 1 decrements.
     */
    public void setIsStar(int isStar) {
        this.isStar = isStar;
        if (isStar == UserStar) {
            this.startNum++;
        } else {
            this.startNum--;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStartNum() {
        return startNum;
    }

    /**
     * Sets the count directly without touching isStar.
     */
    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public long getReplyId() {
        return replyId;
    }

    public boolean isReplyMsg() {
        LogUtils.i("replyId = " + replyId);
        return replyId != ReplyNotId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Takes an int, which is widened to the long field.
     */
    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "HomeVideoCommentItem{" +
                "id=" + id +
                ", userInfo=" + userInfo +
                ", isStar=" + isStar +
                ", content='" + content + '\'' +
                ", startNum='" + startNum + '\'' +
                ", replyId='" + replyId + '\'' +
                ", replyContent=" + replyContent +
                ", replyUserName=" + replyUserName +
                ", createTime=" + createTime +
                '}';
    }
}
