/*
 * Holds one chat line: sender id, text, name and avatar URL. It also holds a view type, fixed at
 * construction by comparing the sender id with the current user's id.
 */
package com.garvinix.cn.learnroom.talk;

import com.garvinix.cn.util.GlobalStatus;

public class TextMessage {
    public static final int TypeMine = 1;
    public static final int TypeOther = 2;
    private String msg;
    private String headImgUrl;
    private String name;
    private int type;
    //记录是哪个用户的消息，以便于进行禁言使用
    private long uid;
    public TextMessage(long uid,String msg,String name,String headImgUrl){
        this.uid = uid;
        this.msg = msg;
        this.name = name;
        this.headImgUrl = headImgUrl;
        // GlobalStatus.mUserinfo must be non-null here, and setType can later override the result.
        if(uid == GlobalStatus.mUserinfo.getUid()){
            //自己的用户id

            type = TypeMine;
        }else{
            type = TypeOther;
        }

    }

    public String getMsg() {
        return msg;
    }

    /**
     * Joins name and text with a full-width colon, e.g. name "u1" and text "hi" give "u1：hi".
     */
    public String getUserMsg(){
        return name + "："+getMsg();
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public long getUid() {
        return uid;
    }
}
