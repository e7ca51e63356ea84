/*
 * Holds the choices for text styling. It has nine colour resource ids with a matching background
 * drawable for each. It also has four font sizes and four gravity values. The getters take a
 * picker position and turn any out-of-range position into the first entry.
 */
package com.garvinix.cn.common;

import android.content.Context;
import android.view.Gravity;

import com.garvinix.cn.R;

public class TextStyle {

    //store text available color.
    public int[] mTextColors = new int[]{
            R.color.rgb_FFFFFF, R.color.rgb_000000,
            R.color.rgb_EA4040, R.color.rgb_FE923C,
            R.color.rgb_F2CC45, R.color.rgb_78C15E,
            R.color.rgb_78C8A5, R.color.rgb_3496EF,
            R.color.rgb_2444B3};

    //The corresponding array of text color effects bar.
    public int[] mTextBackgroundColors = new int[]{
            R.drawable.add_text_color_ffffff_bg, R.drawable.add_text_color_000000_bg,
            R.drawable.add_text_color_ea4040_bg, R.drawable.add_text_color_fe923c_bg,
            R.drawable.add_text_color_f2cc45_bg, R.drawable.add_text_color_78c15e_bg,
            R.drawable.add_text_color_78c8a5_bg, R.drawable.add_text_color_3495ef_bg,
            R.drawable.add_text_color_2444b3_bg};

    /**
     * Four sizes in whole pixels, read from dimension resources in the constructor.
     */
    public int[] mFontSize;
    /**
     * Four Gravity flag combinations, filled in the constructor.
     */
    public int[] mFontPos;

    public TextStyle(Context context) {
        mFontSize = new int[4];
        mFontPos = new int[4];

        // getDimensionPixelSize turns the dimension into whole pixels for the current screen
        // density.
        mFontSize[0] = context.getResources().getDimensionPixelSize(R.dimen.font_8);
        mFontSize[1] = context.getResources().getDimensionPixelSize(R.dimen.font_10);
        mFontSize[2] = context.getResources().getDimensionPixelSize(R.dimen.font_13);
        mFontSize[3] = context.getResources().getDimensionPixelSize(R.dimen.font_18);
        // gravity values for text position
        mFontPos[0] = Gravity.TOP | Gravity.LEFT;
        mFontPos[1] = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mFontPos[2] = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mFontPos[3] = Gravity.CENTER;
    }

    /**
     * Returns a colour resource id, not a resolved colour value. Position 12 or -1 both fall back
     * to index 0, R.color.rgb_FFFFFF.
     */
    public int getTextColorByPos(int pos) {
        int p = 0;
        if (pos >= 0 && pos < mTextColors.length) {
            p = pos;
        }
        return mTextColors[p];
    }

    /**
     * With four sizes, position 4 falls back to index 0, the font_8 size.
     */
    public int getTextSizeByPos(int pos) {
        int p = 0;
        if (pos >= 0 && pos < mFontSize.length) {
            p = pos;
        }
        return mFontSize[p];
    }

    /**
     * Position 3 gives Gravity.CENTER; anything outside 0..3 gives top-left.
     */
    public int getTextPosByPos(int pos) {
        int p = 0;
        if (pos >= 0 && pos < mFontPos.length) {
            p = pos;
        }
        return mFontPos[p];
    }
}
