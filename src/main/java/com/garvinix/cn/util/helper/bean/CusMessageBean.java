/*
 * Gson target for a push message's raw JSON. body carries the displayed title and text, and extra
 * carries custom keys. Field names match the JSON keys exactly.
 */
package com.garvinix.cn.util.helper.bean;

public class CusMessageBean {


    public BodyDTO body;
    public ExtraDTO extra;
    public String display_type;


    public static class BodyDTO {
        public String after_open;
        public String ticker;
        public String title;
        public Boolean play_sound;
        public String text;
    }

    public static class ExtraDTO {
        public String type;
        public String actid;
        public String roomid;
    }


}
