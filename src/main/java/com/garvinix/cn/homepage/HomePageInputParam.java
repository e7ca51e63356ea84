/*
 * Carries the uid of the profile to open; it is built through Builder and written to the intent
 * under INTENT_KEY_UID by HomePageActivity.skipHomePageIntent.
 */
package com.garvinix.cn.homepage;

public class HomePageInputParam {
    public static final String INTENT_KEY_UID = "uid";

    private HomePageInputParam(){}

    private long userId;

    public long getUserId(){
        return userId;
    }

    public static class Builder{
        private HomePageInputParam param;

        public Builder(){
            param = new HomePageInputParam();
        }

        public Builder setUid(long uid){
            param.userId = uid;
            return this;
        }

        /**
         * Returns the instance the builder has been filling in, without copying it.
         */
        public HomePageInputParam build(){
            return param;
        }
    }
}
