/*
 * Carries the arguments for opening the advice screen: which page it serves (PAGE_SETTING or
 * PAGE_REPORT) and a room id, with the INTENT_KEY_* constants naming the intent extras. The
 * constructor is private, so instances come only from Builder.
 */
package com.garvinix.cn.setting.advise;

public class AdviseInputParam {
    public static final String INTENT_KEY_PAGE = "page";
    public static final String INTENT_KEY_ROOM_ID = "room_id";
    public static final int PAGE_SETTING = 0;
    public static final int PAGE_REPORT = 1;

    private int page;
    private long roomId;

    private AdviseInputParam() {

    }

    public int getPage() {
        return page;
    }

    public long getRoomId() {
        return roomId;
    }

    public static class Builder {
        private AdviseInputParam param;

        public Builder() {
            param = new AdviseInputParam();
        }

        public Builder setPage(int page) {
            param.page = page;
            return this;
        }

        public Builder setRoomId(long roomId) {
            this.param.roomId = roomId;
            return this;
        }

        public AdviseInputParam build() {
            // Returns the same object the setters changed, so a setter called after build still
            // alters it.
            return param;
        }


    }


}
