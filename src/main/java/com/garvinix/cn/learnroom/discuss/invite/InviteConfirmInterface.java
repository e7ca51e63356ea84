package com.garvinix.cn.learnroom.discuss.invite;

/**
 * Callbacks through which InviteConfirmController reports an invite answer: accepted, rejected
 * (including denied permission) or timed out.
 */
public interface InviteConfirmInterface {

    /**
     * 用户点击确定
     */
    public void onUserConfirmSureClick();

    /**
     * 用户点击拒绝
     */
    public void onUserConfirmRejectClick();

    /**
     * 用户没有操作,超时自动取消了
     */
    public void onUserConfirmTimeOut();
}
