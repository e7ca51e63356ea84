/*
 * Receives the content item picked in the material list.
 */
package com.garvinix.cn.add.common;

public interface OnContentSelectListener {
    public void onContentSelect(MaterialContentItem item);
}
