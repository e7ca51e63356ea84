/*
 * Shows or hides a read-only panel and fills its title and content text views.
 */
package com.garvinix.cn.act.clockin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;

public class ClockInContentShowController {

    private Context mContext;

    private View mRootView;

    private TextView mClockInContentShowTitle;
    private TextView mClockInContentShowContent;

    public ClockInContentShowController(Context context, View rootView){
        this.mContext = context;
        this.mRootView = rootView;
        mClockInContentShowTitle = (TextView)mRootView.findViewById(R.id.mClockInContentShowTitle);
        mClockInContentShowContent = (TextView)mRootView.findViewById(R.id.mClockInContentShowContent);
    }

    public void show(){
        this.mRootView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        this.mRootView.setVisibility(View.INVISIBLE);
    }

    /**
     * A null argument leaves that view's current text in place, so either part can be updated on
     * its own.
     */
    public void setTitleContent(String title, String content){
        if (title != null){
            mClockInContentShowTitle.setText(title);
        }
        if (content != null){
            mClockInContentShowContent.setText(content);
        }
    }

}
