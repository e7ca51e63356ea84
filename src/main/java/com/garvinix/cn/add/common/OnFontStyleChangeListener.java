package com.garvinix.cn.add.common;

/**
 * Each callback passes pos first, followed by the new value.
 */
public interface OnFontStyleChangeListener {
    void onFontBgChange(int pos, String bgPic, String bgColor);
    void onFontSizeChange(int pos, int progress);
    void onFontPosChange(int pos, int Gravity);
    void onFontColorChange(int pos, int color);
}
