/*
 * Controls one selectable row of the address form: showName reveals the row and sets its label,
 * and hide removes the row from layout.
 */
package com.garvinix.cn.address.create;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;

public class AddressSelectItem {
    private Context mContext;
    private View layoutView;
    private TextView layoutText;
    private ImageView layoutTag;

    public AddressSelectItem(Context context, View view, TextView tv, ImageView iv) {
        mContext = context;
        layoutView = view;
        layoutText = tv;
        layoutTag = iv;
    }

    public void showName(String name, boolean select) {
        layoutView.setVisibility(View.VISIBLE);
        layoutText.setText(name);
        // Both branches set the text color and the tag visibility, so a row shown again never
        // keeps the look of its previous state.
        if (select) {
            layoutText.setTextColor(mContext.getColor(R.color.rgb_2FBDA8));
            layoutTag.setVisibility(View.VISIBLE);
        } else {
            layoutText.setTextColor(mContext.getColor(R.color.rgb_333333));
            layoutTag.setVisibility(View.GONE);
        }
    }

    public void hide() {
        layoutView.setVisibility(View.GONE);
    }
}
