package com.garvinix.cn.add.common;

import java.util.ArrayList;

/**
 * One template category of home?action=fieldTemplate (data.template_list). Its name is also the
 * "field" sent by vod?action=tempList to page further templates, which are appended to the
 * content list.
 */
public class MaterialCategoryItem {
    private String name;
    private ArrayList<MaterialContentItem> content_list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<MaterialContentItem> getContentList() {
        return content_list;
    }
}
