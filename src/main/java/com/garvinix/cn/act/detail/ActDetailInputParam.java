/*
 * Carries the act id into the act detail screen and is created only through its Builder, because
 * the constructor is private. build() returns the builder's own instance, so later setActId calls
 * on that builder also change objects it has already built.
 */
package com.garvinix.cn.act.detail;

public class ActDetailInputParam {

    /**
     * Extra key under which the act id travels.
     */
    public static final String INTENT_KEY_ACT_ID = "act_id";

    private long actId;

    private ActDetailInputParam() {
    }

    public long getActId() {
        return actId;
    }

    public static class Builder {

        private ActDetailInputParam param;

        public Builder() {
            param = new ActDetailInputParam();
        }

        public Builder setActId(long id) {
            param.actId = id;
            return this;
        }

        public ActDetailInputParam build() {
            return param;
        }
    }

}
