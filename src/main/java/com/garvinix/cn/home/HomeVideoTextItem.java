package com.garvinix.cn.home;

import com.google.gson.annotations.SerializedName;

/**
 * Text overlay of a video (text_info): the content and the size, location and colour indexes
 * chosen when it was published (the same fields pushVod sends), read by HomeTextController.
 */
public class HomeVideoTextItem {
    @SerializedName("content")
    private String content;
    @SerializedName("size")
    private int size;
    @SerializedName("location")
    private int location;
    @SerializedName("color")
    private int color;

    public String getContent() {
        return content;
    }

    public int getSize() {
        return size;
    }

    public int getLocation() {
        return location;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "HomeVideoTextItem{" +
                "content='" + content + '\'' +
                ", size=" + size +
                ", location=" + location +
                ", color=" + color +
                '}';
    }
}
