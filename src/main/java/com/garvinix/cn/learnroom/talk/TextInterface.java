package com.garvinix.cn.learnroom.talk;

import com.garvinix.cn.login.Userinfo;

/**
 * 这是处理比较纯粹的文字显示框的接口
 * 需要处理的逻辑
 * 1、显示和隐藏输入框布局
 * ·与软键盘弹出关联
 * 2、发送消息给服务器
 * 3、文字框功能
 * ·禁言功能
 * 4、显示用户进入和退出
 * 5、用户登录和登出逻辑处理
 */

public interface TextInterface {
    //更新用户头像
    void onUserIconUpdate(Userinfo userinfo);
    //处理用户被禁言
    void onUserForbiddened(long uid);
}
