/*
 * Holds one selectable user plus the per-row state that the controller and adapter share. That
 * state is whether the choose button shows, an off-seat eligibility mark, a role code for the
 * label, and an add type for changes queued while the overlay is open.
 */
package com.garvinix.cn.learnroom.discuss.chooseuser;

import com.garvinix.cn.login.Userinfo;

public class UserChooseItem {

    private Userinfo mUserInfo;

    private boolean mCanChooseFlag;

    private boolean tempFlag = false;

    private int userRole;

    public void setCanChooseFlag(boolean flag) {
        mCanChooseFlag = flag;
    }

    public boolean getCanChooseFlag() {
        return mCanChooseFlag;
    }

    public UserChooseItem(Userinfo userInfo) {
        mUserInfo = userInfo;
    }

    public UserChooseItem(Userinfo userInfo, int userRole) {
        mUserInfo = userInfo;
        this.userRole = userRole;
    }

    public Userinfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Stays 0 unless the controller queues the entry, which sets 1 for add or 2 for delete.
     */
    private int addType;

    private final int AddTypeDefault = 0;

    public final static int AddTypeAdd = 1;

    public final static int AddTypeDelete = 2;

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public boolean isTempFlag() {
        return tempFlag;
    }

    public void setTempFlag(boolean tempFlag) {
        this.tempFlag = tempFlag;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
