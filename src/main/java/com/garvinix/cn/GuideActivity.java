/*
 * Shows a three-page first-run guide in a ViewPager and records that it has been seen. The
 * activity listens to its own pager and button. Each page selection swaps the indicator image and
 * shows the go button only on the last page. Tapping that button stores the "not_first_install"
 * flag, sets result code 23 and closes the activity. The inner adapter builds one inflated layout
 * per position; the page count comes from mSlashs, while mIndicatorBgs is indexed by the same
 * positions, so both arrays must keep the same length.
 */
package com.garvinix.cn;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.util.YoumenController;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private TextView mViewPagerGo;
    private LayoutInflater mInflater;
    private ImageView mViewPagerIndicatorMid;

    private Context mContext;

    /**
     * Its length, three, is the adapter's page count and decides which position counts as the last
     * page.
     */
    private int[] mSlashs = new int[] {
            R.drawable.slash1,
            R.drawable.slash2,
            R.drawable.slash3
    };

    private int[] mSlashLogoNote = new int[] {
            R.drawable.note1,
            R.drawable.note2,
            R.drawable.note3
    };

    /**
     * One indicator image per page, looked up by the selected position; an array shorter than
     * mSlashs would throw on the extra pages.
     */
    private int[] mIndicatorBgs = new int[] {
            R.drawable.slash_indicator_left,
            R.drawable.slash_indicator_mid,
            R.drawable.slash_indicator_right
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_guide);
        mInflater = getLayoutInflater();
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mViewPagerGo = (TextView) findViewById(R.id.mViewPagerGo);
        mViewPagerIndicatorMid = (ImageView) findViewById(R.id.mViewPagerIndicatorMid);
        mViewPager.setAdapter(new OwnAdapter());
        mViewPager.addOnPageChangeListener(this);
        mViewPagerGo.setOnClickListener(this);
        YoumenController.getInstance().getYoumenObject().add("source", "default").commit(this, "PageGuide");
        // Sets the first page's indicator here so it matches page 0 before any selection change is
        // reported.
        mViewPagerIndicatorMid.setBackgroundResource(mIndicatorBgs[0]);

        // The display metrics are only written to the log; nothing in the layout uses them.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LogUtils.i("density = " + dm.density);
        LogUtils.i("screenwidth = " + dm.widthPixels);
        LogUtils.i("HEIGHT = " + dm.heightPixels);
        LogUtils.i("scaledDensity = " + dm.scaledDensity);
        LogUtils.i("xdpi = " + dm.xdpi);
        LogUtils.i("ydpi = " + dm.ydpi);
        LogUtils.i("destDpi = " + dm.densityDpi);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mViewPagerIndicatorMid.setBackgroundResource(mIndicatorBgs[position]);
        // With three pages, only position 2 shows the go button; INVISIBLE keeps its layout space,
        // so the page content does not shift when the button appears.
        if (position == mSlashs.length - 1) {
            mViewPagerGo.setVisibility(View.VISIBLE);
        } else {
            mViewPagerGo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mViewPagerGo:
                // The flag is stored before finish, so the guide is marked as seen whatever the
                // caller does with result code 23.
                SharedPreferenceController.getInstance().storeBoolean("not_first_install", true);
                setResult(23);
                finish();
               break;
        }
    }

    class OwnAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mSlashs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            switch (position) {
                case 0:
                    view = mInflater.inflate(R.layout.slash_item1, null);
                    break;
                case 1:
                    view = mInflater.inflate(R.layout.slash_item2, null);
                    break;
                default:
                    view = mInflater.inflate(R.layout.slash_item3, null);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
