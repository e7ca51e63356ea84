/*
 * A DiscussUserItem for the large main tile that is never a temporary user and builds its own
 * big-layout DiscussUserView from the given parent view. switchToSmall and switchToBig only toggle
 * a stored flag.
 */
package com.garvinix.cn.learnroom.discuss;

import android.app.Activity;
import android.view.View;

public class DiscussTeacherItem extends DiscussUserItem {
    private DiscussUserView mView;
    private boolean isAtSmallPosFlag;

    public DiscussTeacherItem(Activity activity,DiscussController controller, boolean isTeacher, int viewPos, View parentView){
        super(activity, controller, isTeacher, viewPos, false );
        mView = new DiscussUserView(activity, controller,parentView,true);
    }

    public void switchToSmall(){
        isAtSmallPosFlag = true;
    }

    public void switchToBig(){
        isAtSmallPosFlag = false;
    }

}
