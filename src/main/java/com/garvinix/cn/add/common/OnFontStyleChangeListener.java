package com.garvinix.cn.add.common;

/**
 * The size, position and colour callbacks pass the new value first, followed by its index in the panel.
 */
public interface OnFontStyleChangeListener {
    void onFontBgChange(int bgResId, String bgVodId, String bgCoverUrl);
    void onFontSizeChange(int textSize, int sizePos);
    void onFontPosChange(int gravity, int posIndex);
    void onFontColorChange(int colorResId, int colorPos);
}
