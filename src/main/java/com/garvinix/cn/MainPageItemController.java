package com.garvinix.cn;

import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

public class MainPageItemController {

    ArrayList<MainPageItem> items;

    /**
     * The index0 page starts as up to date. The other three start needing an update.
     */
    public MainPageItemController(int index0, int firstpage, int secondpage, int thirdpage) {
        items = new ArrayList<MainPageItem>();
        items.add(new MainPageItem(index0, false));
        items.add(new MainPageItem(firstpage, true));
        items.add(new MainPageItem(secondpage, true));
        items.add(new MainPageItem(thirdpage, true));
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
     * Linear search where the first item with a matching page wins. It returns null when none
     * matches, which the setters above silently ignore.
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
     * This includes the index0 page.
     */
    public void allPageNeedUpdate() {
        for (MainPageItem item : items) {
            item.setNeedUpdate();
        }
    }
}
