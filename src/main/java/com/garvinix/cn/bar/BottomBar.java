/*
 * Drives a four-tab bottom navigation bar inside an activity. onCreate looks up each tab's layout,
 * icon and label and registers this object as click listener on all of them. It highlights tab 0
 * and only then stores the parent. A click maps any view of a tab to that tab's index, recolours
 * the tabs through setButtonSelected and asks the parent to switch pages. onCreate must run before
 * any click or setButtonSelected call, because the arrays and the parent are assigned only there;
 * of the lifecycle hooks, only onHide acts.
 */
package com.garvinix.cn.bar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.MainPageItem;
import com.garvinix.cn.R;
import com.garvinix.cn.util.BaseModule;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.ParentInterface;

public class BottomBar extends BaseModule implements View.OnClickListener {

    private ParentInterface mParent;

    private View mHmHomeLayout;
    private View mHmLiveLayout;
    private View mHmActLayout;
    private View mHmMineLayout;
    private TextView mHmHome;
    private TextView mHmLive;
    private TextView mHmAct;
    private TextView mHmMine;
    private View mSyDibar;

    /**
     * Icons and labels share one tab order (0 home, 1 live, 2 act, 3 mine). setButtonSelected
     * loops over the icon array's length and indexes the label array with the same index.
     */
    private ImageView[] mBottomIcons;
    private TextView[] mBottomTexts;
    /**
     * Index of the tab highlighted at creation and again whenever home is tapped.
     */
    private final int DefaultPage = 0;

    public BottomBar(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Activity activity, ParentInterface parent) {
        mSyDibar = activity.findViewById(R.id.mSyDibar);

        mHmHomeLayout = activity.findViewById(R.id.mHmHomeLayout);
        mHmHome = activity.findViewById(R.id.mHmHome);
        mHmLiveLayout = activity.findViewById(R.id.mHmLiveLayout);
        mHmLive = activity.findViewById(R.id.mHmLive);
        mHmActLayout = activity.findViewById(R.id.mHmActLayout);
        mHmAct = activity.findViewById(R.id.mHmAct);
        mHmMineLayout = activity.findViewById(R.id.mHmMineLayout);
        mHmMine = activity.findViewById(R.id.mHmMine);

        this.mBottomIcons = new ImageView[4];
        this.mBottomIcons[0] = activity.findViewById(R.id.mHmHomeIcon);
        this.mBottomIcons[1] = activity.findViewById(R.id.mHmLiveIcon);
        this.mBottomIcons[2] = activity.findViewById(R.id.mHmActIcon);
        this.mBottomIcons[3] = activity.findViewById(R.id.mHmMineIcon);
        this.mBottomIcons[0].setOnClickListener(this);
        this.mBottomIcons[1].setOnClickListener(this);
        this.mBottomIcons[2].setOnClickListener(this);
        this.mBottomIcons[3].setOnClickListener(this);

        this.mBottomTexts = new TextView[4];
        // These are the same views already held in mHmHome through mHmMine. Their listener is set
        // twice, and the second call replaces the first with the same object.
        this.mBottomTexts[0] = activity.findViewById(R.id.mHmHome);
        this.mBottomTexts[1] = activity.findViewById(R.id.mHmLive);
        this.mBottomTexts[2] = activity.findViewById(R.id.mHmAct);
        this.mBottomTexts[3] = activity.findViewById(R.id.mHmMine);

        // Only label 0 is ever activated. setButtonSelected changes label colour, not label
        // activation, so this state stays set after another tab is picked.
        this.mBottomTexts[0].setActivated(true);//默认第一个
        this.mBottomTexts[0].setOnClickListener(this);
        this.mBottomTexts[1].setOnClickListener(this);
        this.mBottomTexts[2].setOnClickListener(this);
        this.mBottomTexts[3].setOnClickListener(this);
        this.mHmHome.setOnClickListener(this);
        this.mHmLive.setOnClickListener(this);
        this.mHmAct.setOnClickListener(this);
        this.mHmMine.setOnClickListener(this);

        this.mHmHomeLayout.setOnClickListener(this);
        this.mHmLiveLayout.setOnClickListener(this);
        this.mHmActLayout.setOnClickListener(this);
        this.mHmMineLayout.setOnClickListener(this);

        // The highlight runs before mParent is assigned, which works because setButtonSelected
        // here does not use mParent.
        setButtonSelected(DefaultPage);

        this.mParent = parent;
    }

    @Override
    public void onShow(MainPageItem item) {
        LogUtils.i("BottomBarShow");
    }

    @Override
    public void onHide() {
        LogUtils.i("BottomBarHide");
        // GONE removes the bar container from the layout. onShow only logs and does not make the
        // bar visible again.
        mSyDibar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        // Each tab answers to three ids (label, icon and layout), so a tap anywhere on a tab
        // selects it.
        if (v.getId() == R.id.mHmMine || v.getId() == R.id.mHmMineIcon || v.getId() == R.id.mHmMineLayout) {
            setButtonSelected(3);
            mParent.switchPage(3);
        } else if (v.getId() == R.id.mHmLive || v.getId() == R.id.mHmLiveIcon || v.getId() == R.id.mHmLiveLayout) {
            setButtonSelected(1);
            mParent.switchPage(1);
        } else if (v.getId() == R.id.mHmAct || v.getId() == R.id.mHmActIcon || v.getId() == R.id.mHmActLayout) {
            setButtonSelected(2);
            mParent.switchPage(2);
        } else if (v.getId() == R.id.mHmHome || v.getId() == R.id.mHmHomeIcon || v.getId() == R.id.mHmHomeLayout) {
            // For home the page switch happens before the highlight; for the other tabs the
            // highlight comes first.
            mParent.switchPage(0);
            setButtonSelected(DefaultPage);
        }


    }

    @Override
    public void setButtonSelected(int selectedIndex) {
        // The base class receives the same index first.
        super.setButtonSelected(selectedIndex);
        // Example: index 2 activates icon 2 and colours label 2 rgb_03B098, while the others are
        // deactivated and coloured rgb_C0BAAE. An index outside 0..3 leaves every tab unselected.
        for (int i = 0; i < mBottomIcons.length; i++) {
            if (i != selectedIndex) {
                mBottomIcons[i].setActivated(false);
                mBottomTexts[i].setTextColor(mContext.getColor(R.color.rgb_C0BAAE));
            } else {
                mBottomIcons[i].setActivated(true);
                mBottomTexts[i].setTextColor(mContext.getColor(R.color.rgb_03B098));
            }
        }
    }

}
