/*
 * Carries the act id, room id and page source for launching LearnRoomActivity. The private
 * constructor forces creation through Builder, whose setters fill a single instance that build
 * returns. LearnRoomActivity.skipLearnRoomIntent copies the three getters into Intent extras.
 */
package com.garvinix.cn.learnroom;

public class LearnRoomInputParam {
    //external constants
    public static final String PAGE_SOURCE_ACT_DETAIL = "page_source_act_detail";
    public static final String PAGE_SOURCE_LIVE = "page_source_live";
    public static final String PAGE_SOURCE_HOME = "page_source_home";

    //Intent constants
    public static final String INTENT_KEY_ACT_ID = "act_id";
    public static final String INTENT_KEY_ROOM_ID = "room_id";
    public static final String INTENT_KEY_PAGE_SOURCE = "page";

    private LearnRoomInputParam() {
    }

    private long actId;
    private long roomId;
    private String source;


    public long getActId() {
        return actId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getPageSource() {
        return source;
    }


    public static class Builder {
        private LearnRoomInputParam param;

        public Builder() {
            param = new LearnRoomInputParam();
        }

        public Builder setActId(long id) {
            param.actId = id;
            return this;
        }

        public Builder setRoomId(long id) {
            param.roomId = id;
            return this;
        }

        public Builder setPageSource(String pageSource) {
            param.source = pageSource;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change it.
         * Fields never set stay 0 or null.
         */
        public LearnRoomInputParam build() {
            return param;
        }

    }
}
