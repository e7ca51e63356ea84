/*
 * Tracks refresh flags for four page numbers, one MainPageItem each, looked up by page number
 * rather than by list position.
 */
package com.garvinix.cn;

import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

public class MainPageItemController {

    ArrayList<MainPageItem> items;

    /**
     * The page given as page0 starts as up to date. The other three start needing an update.
     */
    public MainPageItemController(int page0, int page1, int page2, int page3) {
        items = new ArrayList<MainPageItem>();
        items.add(new MainPageItem(page0, false));
        items.add(new MainPageItem(page1, true));
        items.add(new MainPageItem(page2, true));
        items.add(new MainPageItem(page3, true));
    }

    public void setPageUpdated(int page) {
        MainPageItem item = getByPage(page);
        if (item != null)
            item.setUpdated();
    }

    public void setPageNeedUpdate(int page) {
        MainPageItem item = getByPage(page);
        if (item != null)
            item.setNeedUpdate();
    }

    /**
     * Linear scan that returns the first item with this page number, so with duplicate page
     * arguments only the first is ever changed. An unknown page gives null, which the two setters
     * above skip silently.
     */
    public MainPageItem getByPage(int page) {
        LogUtils.i("getByPage page = " + page);
        for (MainPageItem item : items) {
            if (item.getPage() == page)
                return item;
        }
        return null;
    }

    /**
     * This includes the page given as page0.
     */
    public void allPageNeedUpdate() {
        for (MainPageItem item : items) {
            item.setNeedUpdate();
        }
    }
}
