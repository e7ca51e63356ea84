/*
 * Gson target for the video-list reply. MineVideoUtils reads data.list and each entry's id, and
 * the callback checks code first.
 */
package com.garvinix.cn.mine.adapter.bean;

import java.util.List;

public class MineVideoDataBean {

    public Integer code;
    public String message;
    public DataDTO data;

    public static class DataDTO {

        public List<ListDTO> list;

        public static class ListDTO {
            public Integer id;
            public String oss_id;
            public String cover_img_url;
            public String video_url;
            public Integer play_num;
        }
    }
}
