/*
 * Lets the content setting panel hand the committed title, content, type and file URL to its
 * owner.
 */
package com.garvinix.cn.act.clockin;

public interface ClockInContentSettingInterface {
    void onContentSeted(String title, String content, int contentType, String fileUrl);
}
