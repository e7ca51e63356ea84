/*
 * Plain holder for a content string and an int tpl, with a no-argument constructor; both stay null
 * and 0 until set.
 */
package com.garvinix.cn.setting;

public class RuleItem {
    private String content;
    private int tpl;
    public RuleItem()
    {

    }
    public void setContent(String content)
    {
        this.content = content;
    }
    public void setTpl(int tpl)
    {
        this.tpl = tpl;
    }
    public String getContent()
    {
        return content;
    }
    public int getTpl()
    {
        return tpl;
    }
}
