/*
 * Pairs a page number with a flag saying whether that page's content must be refreshed; the flag
 * starts from the constructor argument and is then cleared or set again through setUpdated and
 * setNeedUpdate.
 */
package com.garvinix.cn;

public class MainPageItem {
    private int page;
    private boolean updateFlag; // true 为需要更新

    public MainPageItem(int page, boolean needUpdate) {
        this.page = page;
        this.updateFlag = needUpdate;
    }

    public boolean needUpdate() {
        return updateFlag;
    }

    public int getPage() {
        return this.page;
    }

    public void setUpdated() {
        this.updateFlag = false;
    }

    public void setNeedUpdate() {
        this.updateFlag = true;
    }

    @Override
    public String toString() {
        return "MainPageItem{" +
                "page=" + page +
                ", updateFlag=" + updateFlag +
                '}';
    }
}
