package com.garvinix.cn.add.common;

/**
 * One text template, parsed by Gson from home?action=fieldTemplate (inside a category's
 * content_list) and from vod?action=tempList (data.list).
 */
public class MaterialContentItem {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * The text put into the overlay when the template is picked: the content, or the title when
     * the template has no content.
     */
    public String getDisplayStr() {
        if (content != null && content.length() > 0) {
            return content;
        }
        return title == null ? "" : title;
    }
}
