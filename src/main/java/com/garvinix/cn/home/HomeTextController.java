/*
 * Shows a caption over the home video screen in a single TextView. showText sets the text, then
 * applies a size, colour and gravity each chosen by index from the tables in TextStyle. A null
 * text only hides the view, and hideText clears and hides it.
 */
package com.garvinix.cn.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.common.TextStyle;

// 抖音主界面显示字幕用
public class HomeTextController {
    private Context mContext;
    private TextView mHomeTextView;
    private TextStyle mTextStyle;
    private int num = 0;

    public HomeTextController(Context context, TextView textView) {
        mContext = context;
        mTextStyle = new TextStyle(context);
        mHomeTextView = textView;
    }

    /**
     * fontSize, textColor and nPos are indexes into the TextStyle tables, not raw values; an
     * out-of-range index falls back to entry 0.
     */
    public void showText(String text, int fontSize, int nPos, int textColor) {
        if (text == null) {
            mHomeTextView.setVisibility(View.INVISIBLE);
            return;
        }

        mHomeTextView.setText(text);
        changeSize(fontSize);
        changeColor(textColor);
        changePos(nPos);
        mHomeTextView.setVisibility(View.VISIBLE);
    }

    public void hideText() {
        mHomeTextView.setText("");
        mHomeTextView.setVisibility(View.INVISIBLE);
    }

    private void changeSize(int index) {
        // Example: with a table of 3 sizes, index 5 or -1 uses entry 0.
        if (index >= mTextStyle.mFontSize.length || index < 0) {
            index = 0;
        }
        float fontSize = mTextStyle.mFontSize[index];
        // setTextSize(float) treats the value as scaled pixels.
        mHomeTextView.setTextSize(fontSize);
    }

    private void changeColor(int index) {
        if (index < 0 || index >= mTextStyle.mTextColors.length) {
            index = 0;
        }
        int color = mTextStyle.mTextColors[index];
        // The table holds colour resource ids, which Context.getColor resolves to colour values.
        mHomeTextView.setTextColor(mContext.getColor(color));
    }

    private void changePos(int nPos) {
        if (nPos < 0 || nPos >= mTextStyle.mFontSize.length) {
            nPos = 0;
        }
        // The chosen entry is passed directly to setGravity.
        int pos = mTextStyle.mFontPos[nPos];
        mHomeTextView.setGravity(pos);
    }
}
