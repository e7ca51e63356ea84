/*
 * Gson target for the message-center response. Each list entry carries a time, an event type, a
 * jump id and the acting user.
 */
package com.garvinix.cn.messagecenter.bean;

import java.util.List;

public class MessageCenterBean {

    public Integer code;
    public DataDTO data;
    public String message;

    public static class DataDTO {
        public List<ListDTO> list;

        public static class ListDTO {

            public Long create_time;
            /**
             * MessageCenterAdapter picks the icon and wording from this, matching six values while
             * ignoring case.
             */
            public String event_type;
            public Integer jump_id;
            public UserDTO user;

            public static class UserDTO {

                public String head_img_url;
                public String name;
                public Long uid;
            }
        }
    }
}
