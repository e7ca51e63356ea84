package com.garvinix.cn.setting.help;

/**
 * One help topic from the "getrule" type 3 reply: its id (opened on the landing page) and its
 * text, which is also the landing page title.
 */
public class HelpDataItem {
    private long id;
    private String content;

    public HelpDataItem(long id, String content) {
        this.id = id;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
