/*
 * Gson target for the liked-videos response, with field names matching the JSON keys in the sample
 * below. MyLikeVideoAdapter reads cover_img_url and play_num from each entry.
 */
package com.garvinix.cn.messagecenter.bean;

import java.util.List;

public class MyLikeVideoBean {


    /**
     * code : 0
     * data : {"list":[{"cover_img_url":"tmp/103469/cover_img_2022-05-30 15-52-35.png","id":72,"oss_id":"sts_video_6f26f769b2b1377","play_num":328,"video_url":"tmp/103469/upload_2022-05-30 15-52-35.mp4"}]}
     * message :
     */

    public Integer code;
    /**
     * Stays null if the response has no data key, so readers must check it before reaching list.
     */
    public DataDTO data;
    public String message;

    public static class DataDTO {
        public List<ListDTO> list;

        public static class ListDTO {
            /**
             * cover_img_url : tmp/103469/cover_img_2022-05-30 15-52-35.png
             * id : 72
             * oss_id : sts_video_6f26f769b2b1377
             * play_num : 328
             * video_url : tmp/103469/upload_2022-05-30 15-52-35.mp4
             */

            public String cover_img_url;
            public Integer id;
            public String oss_id;
            /**
             * Boxed, so an absent count stays null, and the adapter then shows the text null.
             */
            public Integer play_num;
            public String video_url;
        }
    }
}
