/*
 * Supplies the picker's item views as single-line, centred labels and restyles them when the
 * selection changes.
 */
package com.garvinix.cn.add.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Scroll picker of text labels: the selected label is white and bold, the others grey.
 */
public class StringScrollPicker extends BaseScrollPickerView<String> {
    /**
     * Label colours: white for the selected item and opaque light grey for the others.
     */
    private static final int SelectedColor = Color.WHITE;
    private static final int NormalColor = 0xFFAAAAAA;

    public StringScrollPicker(Context context) {
        super(context);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StringScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createItemView(String item) {
        TextView textView = new TextView(getContext());
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 10dp converted to pixels for the screen density. It is applied above and below, so it
        // counts in each label's measured height and therefore in the picker's height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    @Override
    protected void onItemSelected(View itemView, boolean selected) {
        TextView textView = (TextView) itemView;
        // Both colour and weight are set on every call, so a label that loses the selection goes
        // back to grey and normal.
        textView.setTextColor(selected ? SelectedColor : NormalColor);
        textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
