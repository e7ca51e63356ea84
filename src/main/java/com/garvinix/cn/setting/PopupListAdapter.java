/*
 * Backs the settings popup list with a string array, one row per entry. Every row is inflated from
 * setting_popup_listview_item and tagged with the page type, so PopupController.onItemClick can
 * route the selection. Only type 3 (whiten) uses mCurrent, coloring the current row rgb_F7941D and
 * the others rgb_555555. The other types only set the row text.
 */
package com.garvinix.cn.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvinix.cn.R;

public class PopupListAdapter extends BaseAdapter {
    private String[] mFilterArr;
    private LayoutInflater mInflater;
    private int mPageType = 0;
    private int mCurrent = 0;

    private Context mContext;

    public PopupListAdapter(Context context, String[] mFilterArr, LayoutInflater mInflater, int pageType, int current) {
        this.mFilterArr = mFilterArr;
        this.mInflater = mInflater;
        this.mPageType = pageType;
        this.mCurrent = current;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null array makes this throw; an empty array gives an empty list.
        return mFilterArr.length;
    }

    @Override
    public Object getItem(int position) {
        return mFilterArr[position];
    }

    @Override
    public long getItemId(int position) {
        // The array is fixed for the adapter's life, so positions work as stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call, so no tag or text color
        // carries over from a recycled row.
        View inflate = null;
        switch (mPageType) {
            case 3:
                inflate = mInflater.inflate(R.layout.setting_popup_listview_item, null, false);
                inflate.setTag(3);
                TextView whitenTextView = inflate.findViewById(R.id.mSettingFilterName);
                // Example: with currentWhiten 2, row 2 is drawn in rgb_F7941D and rows 0, 1 and 3
                // in rgb_555555.
                if(mCurrent == position){
                    whitenTextView.setTextColor(mContext.getResources().getColor(R.color.rgb_F7941D));
                }else{
                    whitenTextView.setTextColor(mContext.getResources().getColor(R.color.rgb_555555));
                }
                whitenTextView.setText(mFilterArr[position]);
                break;
            case 1:
                inflate = mInflater.inflate(R.layout.setting_popup_listview_item, null, false);
                inflate.setTag(1);
                TextView step = inflate.findViewById(R.id.mSettingFilterName);
                step.setText(mFilterArr[position]);
                break;
            case 2:
                inflate = mInflater.inflate(R.layout.setting_popup_listview_item, null, false);
                inflate.setTag(2);
                TextView factor = inflate.findViewById(R.id.mSettingFilterName);
                factor.setText(mFilterArr[position]);
                break;
            case 4:
                inflate = mInflater.inflate(R.layout.setting_popup_listview_item, null, false);
                inflate.setTag(4);
                TextView sharpenName = inflate.findViewById(R.id.mSettingFilterName);
                sharpenName.setText(mFilterArr[position]);
                break;
            // Type 0 and any unknown type get tag 0, which onItemClick's default branch sends to
            // onFilterSelected.
            default:
                inflate = mInflater.inflate(R.layout.setting_popup_listview_item, null, false);
                inflate.setTag(0);
                TextView filter = inflate.findViewById(R.id.mSettingFilterName);
                filter.setText(mFilterArr[position]);
        }
        return inflate;
    }
}
