/*
 * Hosts one full-screen PopupWindow for SettingActivity, anchored at the bottom, and reuses it to
 * pick filter, polish step, polish factor, whiten or sharpen values. Each show method puts a new
 * PopupListAdapter on the shared list with a page type: 0 filter, 1 step, 2 factor, 3 whiten, 4
 * sharpen. The adapter tags every row with that type. onItemClick reads the tag to call the
 * matching SettingInterface method with the tapped position, then dismisses the window. The gray
 * cover is shown only for whiten and is hidden by a tap on it or by a whiten choice.
 */
package com.garvinix.cn.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvinix.cn.R;

public class PopupController implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private TextView mSettingPopupTitle;

    private ListView mSettingPopupListView;

    private View.OnClickListener mListener;

    private PopupWindow mPopupWindow;
    private View mLayoutView;
    private SettingInterface mInterface;

    private ImageView mSettingGrayCover;

    /**
     * The one activity serves as context, inflater source, click listener and SettingInterface, so
     * SettingActivity must implement both listener types.
     */
    public PopupController(SettingActivity activity) {
        this.mContext = activity;
        this.mInflater = activity.getLayoutInflater();
        this.mListener = activity;
        this.mInterface = activity;
        // Inflated with no parent; its size comes from the MATCH_PARENT dimensions given to the
        // PopupWindow below.
        mLayoutView = mInflater.inflate(R.layout.setting_popup_listview, null, false);
        mSettingPopupTitle = mLayoutView.findViewById(R.id.mSettingPopupTitle);
        mSettingPopupListView = mLayoutView.findViewById(R.id.mSettingPopupListView);
        mSettingGrayCover = mLayoutView.findViewById(R.id.mSettingGrayCover);
        mSettingPopupListView.setOnItemClickListener(this);
        mSettingGrayCover.setOnClickListener(this);
        mPopupWindow = new PopupWindow(mLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable window receives key events, so the back key can dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
    }

    public void showFilterView(String[] filterArr) {
        PopupListAdapter adapter = new PopupListAdapter(mContext, filterArr, mInflater, 0, 0);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
        // The title is set after showing; the window shows this same view, so the new text appears
        // at once.
        mSettingPopupTitle.setText("更改" + mContext.getString(R.string.setting_filter_note));
    }

    public void showPolishStepView(String[] polishStepArr) {
        PopupListAdapter adapter = new PopupListAdapter(mContext, polishStepArr, mInflater, 1, 0);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
        mSettingPopupTitle.setText("更改" + mContext.getString(R.string.setting_beauti_polish_step_note));
    }

    public void showPolishFactorView(String[] polishFactorArr) {
        PopupListAdapter adapter = new PopupListAdapter(mContext, polishFactorArr, mInflater, 2, 0);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
        mSettingPopupTitle.setText("更改" + mContext.getString(R.string.setting_beauti_polish_factor_note));
    }

    /**
     * Unlike the other show methods, this sets no title, so the title keeps its previous text, and
     * it passes currentWhiten so the adapter can highlight that row.
     */
    public void showWhitenView(String[] whitenArr, int currentWhiten) {
        PopupListAdapter adapter = new PopupListAdapter(mContext, whitenArr, mInflater, 3, currentWhiten);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
        mSettingGrayCover.setVisibility(View.VISIBLE);
    }

    public void showSharpenView(String[] sharpenFactorArr) {
        PopupListAdapter adapter = new PopupListAdapter(mContext, sharpenFactorArr, mInflater, 4, 0);
        mSettingPopupListView.setAdapter(adapter);
        mPopupWindow.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
        mSettingPopupTitle.setText("更改" + mContext.getString(R.string.setting_beauti_sharpen_note));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's tag holds the page type set by PopupListAdapter
        int type = (int) view.getTag();
        switch (type) {
            case 1:
                mInterface.onPolishStepSelected(position);
                break;
            case 2:
                mInterface.onPolishFactorSelected(position);
                break;
            case 3:
                TextView textView = view.findViewById(R.id.mSettingFilterName);
                // Recolors the tapped row at once, before the callback and the dismiss.
                textView.setTextColor(mContext.getResources().getColor(R.color.rgb_F7941D));
                mInterface.onWhitenSelected(position);
                mSettingGrayCover.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mInterface.onSharpenSelected(position);
                break;
            // Type 0 (filter) and any other tag land here.
            default:
                mInterface.onFilterSelected(position);
        }
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the gray cover has this listener, so a tap on it cancels without calling
        // SettingInterface.
        mPopupWindow.dismiss();
        mSettingGrayCover.setVisibility(View.INVISIBLE);
    }
}
