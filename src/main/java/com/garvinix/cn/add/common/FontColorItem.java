package com.garvinix.cn.add.common;

/**
 * One text colour choice: the swatch drawable shown in the list and the colour resource it
 * stands for. The adapter reads the selection flag to pick the big or small swatch.
 */
public class FontColorItem {
    private int backgroundColor;
    private int textColor;
    private boolean mSelectFlag = false;

    public FontColorItem(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isSelectFlag() {
        return mSelectFlag;
    }

    public void setSelectFlag(boolean mSelectFlag) {
        this.mSelectFlag = mSelectFlag;
    }
}
