/*
 * Callbacks the chooser fires when it is closed or a choice is made. Single-pick actions pass one
 * uid, while vote, camera, audio and on-seat actions pass the list of chosen users.
 */
package com.garvinix.cn.learnroom.discuss.chooseuser;

import com.garvinix.cn.login.Userinfo;

import java.util.ArrayList;

public interface UserChooseListener {

    void onUserChooseClose();

    void onUserChooseTeacherInvite(long uid);

    void onUserChooseUserRequest(long uid);

    void onUserSendFlowerTo(long uid);

    void onUserVoteChoosed(ArrayList<Userinfo> userinfoArrayList);

    void onUserCameraYesChoosed(ArrayList<Userinfo> userinfoArrayList);

    void onUserCameraNoChoosed(ArrayList<Userinfo> userinfoArrayList);

    void onUserAudioYesChoosed(ArrayList<Userinfo> userinfoArrayList);

    void onUserAudioNoChoosed(ArrayList<Userinfo> userinfoArrayList);

    void onTalkAuthorInviteAudience(long uid);

    void onUserOnSeatChoosed(ArrayList<Userinfo> userinfoArrayList);

    void onAuthorChooseOffSeat(long uid);

}
