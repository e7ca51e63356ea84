/*
 * Receives the three outcomes of a detail page load: its content list, its config, and a signal
 * that loading is finished.
 */
package com.garvinix.cn.landpage;

import com.garvinix.cn.landpage.content.ContentItem;
import com.garvinix.cn.landpage.data.LandConfig;

import java.util.ArrayList;

public interface LandInterface {
    //接收到内容信息
    void onReceiveContents(ArrayList<ContentItem> itemList);
    //接收到配置信息
    void onReceiveConfig(LandConfig landConfig);
    //初始化完成。
    void onInitFinish();
}
