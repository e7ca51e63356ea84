/*
 * Gson target for the comment-list response: a code, a message, and data holding comment entries,
 * each with its own user info.
 */
package com.garvinix.cn.messagecenter.bean;

import java.util.List;

public class CommentBean {

    public Integer code;
    public DataDTO data;
    public String message;

    public static class DataDTO {
        public List<CommentListDTO> comment_list;

        public static class CommentListDTO {

            /**
             * The fields are boxed types, so a key missing from the JSON leaves null rather than
             * 0.
             */
            public Integer comment_id;
            public String content;
            /**
             * Epoch milliseconds, which CommentAdapter unboxes for formatting.
             */
            public Long create_time;
            public String object_content;
            /**
             * When this is null or empty, CommentAdapter shows its bundled placeholder image.
             */
            public String object_img_url;
            public Integer type;
            public UserInfoDTO user_info;
            public Integer superior_id;

            public static class UserInfoDTO {

                public String head_img_url;
                public String name;
                public Long uid;
            }
        }
    }
}
