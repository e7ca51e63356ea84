/*
 * Keeps an in-memory map from user id to Userinfo for the room's chat. The map is seeded with
 * placeholder entries that use a default avatar when a user enters, leaves or first speaks. Each
 * placeholder insert also asks the TextMsgController passed in at construction to request fresh
 * info for that uid. The refreshed Userinfo later replaces the placeholder through updateUserInfo.
 */
package com.garvinix.cn.learnroom.talk;

import com.garvinix.cn.login.Userinfo;

import java.util.HashMap;

/**
 * 聊天框中记录的本场教室所有用户信息管理
 * 主要是负责存储用户id和用户头像，因为用于在聊天框中显示
 * ·整合用户头像的更新，在这里还完整的记录全部用户的信息
 */

public class TextAllUserController {
    //用于记录所有用户的信息
    private HashMap<Long,Userinfo> allUserMaps;
    private TextMsgController textMsgController;
    public TextAllUserController(TextMsgController textMsgController){
        allUserMaps = new HashMap<>();
        this.textMsgController = textMsgController;
    }

    /**
     * Always returns false after recording, so callers never skip the entry message.
     */
    public boolean hasShowInMsg(long uid, String name) {
        //记录默认用户信息，始终显示用户进入
        addUserToMap(uid,name);
        return false;
    }

    public boolean hasShowOutMsg(long uid, String name) {
        addUserToMap(uid,name);
        return false;
    }

    public void addUserInfo(Userinfo userinfo) {
        allUserMaps.put(userinfo.getUid(),userinfo);
    }

    /**
     * Replaces any existing entry for the uid with the placeholder, and requests an update each
     * time it runs.
     */
    private Userinfo addUserToMap(long uid, String name) {
        //使用默认头像构造用户信息
        String headImgUrl = "https://cdn.example/apk/default_icon.png";
        Userinfo userinfo = new Userinfo(name, headImgUrl, "default", uid,"",0,"");
        //请求更新用户信息,这个位于TextMsgController中
        textMsgController.requestUpdateUserInfo(uid);
        allUserMaps.put(uid,userinfo);
        return userinfo;
    }

    public Userinfo getUserInfo(long uid, String name) {
        //已记录则直接返回，否则记录默认用户信息并返回
        Userinfo userinfo = allUserMaps.get(uid);
        if (userinfo == null) {
            userinfo = addUserToMap(uid, name);
        }
        return userinfo;
    }

    public Userinfo findUserByUid(long uid) {
        return allUserMaps.get(uid);
    }

    public void updateUserInfo(Userinfo userinfo) {
        //更新用户信息，直接更新即可
        allUserMaps.put(userinfo.getUid(),userinfo);
    }
}
