/*
 * Manages the three column headers at the top of the area picker: country, city and area. Each
 * header's layout is tagged with its column type and shares the given click listener, and all
 * three start hidden. updateSelectPos marks the column before pos as picked with the chosen name,
 * shows a prompt on column pos and hides every later column.
 */
package com.garvinix.cn.address.create;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;

public class AddressSelectController {
    /**
     * Indexed by column type 0 to 2, matching AddressCreateController's constants.
     */
    private AddressSelectItem[] selectItems = new AddressSelectItem[3];
    private Context mContext;

    public AddressSelectController(Context context, View areaView,
                                   View.OnClickListener listener) {
        this.mContext = context;
        View layout = areaView.findViewById(R.id.mMailAreaProvinceLayout);
        TextView label = areaView.findViewById(R.id.mMailAreaProvince);
        ImageView tag = areaView.findViewById(R.id.mMailAreaProvinceTag);
        AddressSelectItem item = new AddressSelectItem(mContext, layout, label, tag);
        // Bare Integer tag that the controller's onClick casts back to the column type.
        layout.setTag(AddressCreateController.TypeCountry);
        layout.setOnClickListener(listener);
        selectItems[0] = item;

        layout = areaView.findViewById(R.id.mMailAreaCityLayout);
        label = areaView.findViewById(R.id.mMailAreaCity);
        tag = areaView.findViewById(R.id.mMailAreaCityTag);
        item = new AddressSelectItem(mContext, layout, label, tag);
        layout.setTag(AddressCreateController.TypeCity);
        layout.setOnClickListener(listener);
        selectItems[1] = item;

        layout = areaView.findViewById(R.id.mMailAreaAreaLayout);
        label = areaView.findViewById(R.id.mMailAreaArea);
        tag = areaView.findViewById(R.id.mMailAreaAreaTag);
        item = new AddressSelectItem(mContext, layout, label, tag);
        layout.setTag(AddressCreateController.TypeArea);
        layout.setOnClickListener(listener);
        selectItems[2] = item;

        for (int i = 0;i < selectItems.length; i++) {
            selectItems[i].hide();
        }
    }

    public void updateSelectPos(AddressAreaItem selectItem, int pos) {
        // A null choice is accepted only for the first column; for any other column the call does
        // nothing. Example: pos 2 with city C shows C on header 1 and the prompt on header 2,
        // while pos 0 shows only the prompt on header 0 and hides headers 1 and 2.
        if (selectItem == null && pos != 0) return;
        int selectPos = pos - 1;
        // selectPos is -1 when pos is 0, so no header is marked as picked.
        if (selectPos >= 0 && selectPos < selectItems.length) {
            selectItems[selectPos].showName(selectItem.getName(), false);
        }
        if (pos >= 0 && pos < selectItems.length) {
            selectItems[pos].showName(mContext.getResources().getString(R.string.mail_area_select_note),
                    true);
        }
        for (int i = pos + 1; i < selectItems.length; i++) {
            selectItems[i].hide();
        }
    }
}
