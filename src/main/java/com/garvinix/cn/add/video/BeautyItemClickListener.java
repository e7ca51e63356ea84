/*
 * Receives the level value, 0 to 100, of the tapped beauty row.
 */
package com.garvinix.cn.add.video;

public interface BeautyItemClickListener {
    public void onBeautyItemClick(int beautyValue);
}
