/*
 * Base for pages inside the add screen. Subclasses build views in initView, toggle visibility and
 * clean up, while the resume and pause hooks default to doing nothing and onBackClick to false.
 */
package com.garvinix.cn.add;

import android.content.Context;
import android.view.View;

public abstract class AddPageItem {

    /**
     * Not set by the constructor; the owner assigns it.
     */
    public AddParentInterface mParent;
    public Context mContext;

    public AddPageItem(Context context) {
        mContext = context;
    }

    public abstract void initView(View rootView);

    public abstract void show();

    public abstract void hide();

    public abstract void destroyView();

    public void onResume() {

    }

    public void onPause() {

    }

    protected boolean onBackClick() {
        return false;
    }
}
