/*
 * Holds the request and result codes for the text and video clock-in screens and the Intent extra
 * keys that ClockInBaseActivity reads. It also defines an id-and-role value object that is built
 * through its Builder.
 */
package com.garvinix.cn.act.clockin;

public class ClockInInputParam  {
    /**
     * Codes come in pairs: text uses 1000 and 1100, video uses 2000 and 2100.
     */
    public static final int ClockInTextRequestCode = 1000;
    public static final int ClockInTextResultCode = 1100;
    public static final int ClockInVideoRequestCode = 2000;
    public static final int ClockInVideoResultCode = 2100;
    public static final String INTENT_KEY_ATTEND_ID = "attend_id";
    public static final String INTENT_KEY_ACT_ID = "act_id";
    public static final String INTENT_KEY_USER_ACT_ROLE = "user_act_role";

    private long attendId;
    private long actId;
    private int userActRole;

    /**
     * Private, so instances come only from Builder.
     */
    private ClockInInputParam() {
    }

    public long getActId() {
        return actId;
    }

    public long getAttendId() {
        return attendId;
    }

    public int getUserActRole() {
        return userActRole;
    }

    /**
     * Every setter writes into one shared instance, and build returns that same object, so setters
     * called after build still change it.
     */
    public static class Builder{
        private ClockInInputParam clockInInputParam;

        public Builder(){
            clockInInputParam = new ClockInInputParam();
        }

        public Builder setActId(long actId) {
            clockInInputParam.actId = actId;
            return this;
        }

        public Builder setAttendId(long attendId) {
            clockInInputParam.attendId = attendId;
            return this;
        }

        public Builder setUserActRole(int userActRole) {
            clockInInputParam.userActRole = userActRole;
            return this;
        }

        public ClockInInputParam build(){
            return this.clockInInputParam;
        }
    }

}
