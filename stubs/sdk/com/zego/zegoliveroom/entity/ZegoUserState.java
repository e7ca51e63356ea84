// Stand-in for the Zego LiveRoom SDK (not available): a member that joined (updateFlag 1) or left (updateFlag 2) a room.
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
    public String userID = "";
    public String userName = "";
    public int updateFlag;
}
