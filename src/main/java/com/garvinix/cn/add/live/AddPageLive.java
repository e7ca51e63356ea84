/*
 * Live entry among the add pages. It only passes the context to AddPageItem, and all four view
 * lifecycle methods do nothing.
 */
package com.garvinix.cn.add.live;

import android.content.Context;
import android.view.View;

import com.garvinix.cn.add.AddPageItem;

public class AddPageLive extends AddPageItem{
    public AddPageLive(Context context) {
        super(context);
    }

    @Override
    public void initView(View v) {

    }

    @Override
    public void show() {

    }


    @Override
    public void hide() {

    }

    @Override
    public void destroyView() {

    }
}
