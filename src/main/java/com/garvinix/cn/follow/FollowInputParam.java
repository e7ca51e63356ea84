/*
 * Carries the arguments for opening FollowActivity: which tab to open and the follow and fan
 * counts. The constructor is private, so instances come from Builder.
 * FollowActivity.skipFollowIntent copies the fields into an Intent.
 */
package com.garvinix.cn.follow;

public class FollowInputParam {
    /**
     * These values are compared with FollowActivity.mCurrentType and used as the callback tags for
     * list requests.
     */
    public static final int SubPageFollow = 1;
    public static final int SubPageFan = 2;

    public static final String INTENT_KEY_SUB_PAGE = "subPage";
    public static final String INTENT_KEY_FOLLOW_NUM = "followNum";
    public static final String INTENT_KEY_FAN_NUM = "fanNum";

    private int subPage;
    private long followNum = 0;
    private long fanNum = 0;

    private FollowInputParam() {

    }

    /**
     * Returned as long though stored as int; skipFollowIntent casts it back to int.
     */
    public long getSubPage() {
        return this.subPage;
    }

    public long getFollowNum() {
        return this.followNum;
    }

    public long getFanNum() {
        return this.fanNum;
    }

    /**
     * Each setter changes the one instance made in the constructor, and build returns that same
     * object. Setters called after build still change it.
     */
    public static class Builder {
        private FollowInputParam param;

        public Builder() {
            this.param = new FollowInputParam();
        }

        public Builder setSubPage(int subPage) {
            this.param.subPage = subPage;
            return this;
        }

        public Builder setFollowNum(int followNum) {
            this.param.followNum = followNum;
            return this;
        }

        public Builder setFanNum(int fanNum) {
            this.param.fanNum = fanNum;
            return this;
        }

        public FollowInputParam build() {
            return this.param;
        }

    }
}
