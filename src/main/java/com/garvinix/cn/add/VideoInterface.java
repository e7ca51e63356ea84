/*
 * Listener for recording progress and completion and for material list results, all called by
 * AddMessageDispatcher from bus events on the main thread.
 */
package com.garvinix.cn.add;

import com.garvinix.cn.add.common.MaterialCategoryItem;
import com.garvinix.cn.add.common.MaterialContentItem;

import java.util.ArrayList;

public interface VideoInterface {

    void onRecordProgressUpdate(long duration);

    void onRecordFinish();

    void onAddMaterialFieldTempSucc(ArrayList<MaterialCategoryItem> items);

    void onAddMaterialMoreSucc(ArrayList<MaterialContentItem> items);
}
