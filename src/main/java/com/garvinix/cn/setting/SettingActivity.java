/*
 * Shows the settings screen, mirroring stored preferences into switches and level labels and
 * writing user changes back through SharedPreferenceController. onCreate binds the views, loads
 * the filter and whiten label arrays and hands this activity to a PopupController. It sets the
 * switches from stored values in initView and only then attaches the change listeners. Every
 * switch toggle and every SettingInterface selection stores one value and then calls updateView,
 * which re-reads the store to refresh labels and section visibility. Clicks on the other rows open
 * further screens or log the user out.
 */
package com.garvinix.cn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garvinix.cn.R;
import com.garvinix.cn.setting.advise.AdviseActivity;
import com.garvinix.cn.setting.advise.AdviseInputParam;
import com.garvinix.cn.setting.help.HelpActivity;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.util.YoumenController;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingInterface {
    private View mSettingAboutLayout;
        private View mSettingAdviseLayout;
    private View mSettingCallbackLayout;
    private View mSettingCancelLayout;
    private ImageView mSettingExit;
    private TextView mSettingFilterLevel;
    private View mSettingHelpLayout;
    private TextView mSettingLogoutNote;
    private View mSettingPrivateLayout;
    private View mSettingUserNoteLayout;
    private TextView mSettingWhitenLevel;
    private ImageView mSettingWhitenArrow;
    private Switch mSettingVideoSwitch;
    private Switch mSettingBeautiSwitch;
    private View mSettingBeautiLayout;
    private View mSettingBeautiDetailLayout;
    private Switch mSettingCameraFrontSwitch;
    /**
     * Label lists from resources; getShowStr uses the stored filter and whiten values as indexes
     * into them.
     */
    private String[] mFilterArr;
    private String[] mWhitenArr;
    /**
     * Created in onCreate with this activity, which implements SettingInterface, and used to show
     * the filter and whiten choice lists.
     */
    public PopupController mPopupController ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        mSettingExit = (ImageView)findViewById(R.id.mSettingExit);
        mSettingFilterLevel = (TextView)findViewById(R.id.mSettingFilterLevel);
        mSettingWhitenLevel = (TextView)findViewById(R.id.mSettingWhitenLevel);
        mSettingWhitenArrow = (ImageView)findViewById(R.id.mSettingWhitenArrow);
        mSettingCameraFrontSwitch = (Switch)findViewById(R.id.mSettingCameraFrontSwitch);
        mSettingVideoSwitch = (Switch)findViewById(R.id.mSettingVideoSwitch);
        mSettingBeautiLayout = (View)findViewById(R.id.mSettingBeautiLayout);
        mSettingBeautiSwitch = (Switch)findViewById(R.id.mSettingBeautiSwitch);
        mSettingBeautiDetailLayout = (View)findViewById(R.id.mSettingBeautiDetailLayout);
        mSettingCallbackLayout = (View)findViewById(R.id.mSettingCallbackLayout);
        mSettingAboutLayout = (View)findViewById(R.id.mSettingAboutLayout);
        mSettingUserNoteLayout = (View)findViewById(R.id.mSettingUserNoteLayout);
        mSettingPrivateLayout = (View)findViewById(R.id.mSettingPrivateLayout);
        mSettingLogoutNote = (TextView)findViewById(R.id.mSettingLogoutNote);
        mSettingHelpLayout = (View)findViewById(R.id.mSettingHelpLayout);
        mSettingCancelLayout=(View)findViewById(R.id.mSettingCancelLayout);
        mSettingAdviseLayout=(View)findViewById(R.id.mSettingAdviseLayout);
        mSettingExit.setOnClickListener(this);
        mSettingFilterLevel.setOnClickListener(this);
        mSettingWhitenLevel.setOnClickListener(this);
        mSettingWhitenArrow.setOnClickListener(this);
        mSettingLogoutNote.setOnClickListener(this);
        mSettingAboutLayout.setOnClickListener(this);
        mSettingUserNoteLayout.setOnClickListener(this);
        mSettingPrivateLayout.setOnClickListener(this);
        mSettingCallbackLayout.setOnClickListener(this);
        mSettingAdviseLayout.setOnClickListener(this);
        mSettingCancelLayout.setOnClickListener(this);
        mSettingHelpLayout.setOnClickListener(this);
        // These arrays must be loaded before updateView runs, because getShowStr reads their
        // length and a null array would throw.
        mFilterArr = getResources().getStringArray(R.array.setting_filters);
        mWhitenArr = getResources().getStringArray(R.array.setting_whitens);
        mPopupController = new PopupController(this);
        // Switch states are set here while no change listeners are attached, so restoring them
        // does not fire onCheckedChanged, record button events or rewrite the same preferences.
        initView();
        mSettingVideoSwitch.setOnCheckedChangeListener(this);
        mSettingBeautiSwitch.setOnCheckedChangeListener(this);
        mSettingCameraFrontSwitch.setOnCheckedChangeListener(this);
        updateView();
        // Records a visit to this page through YoumenController, with source "default" and page
        // name "PageSetting".
        YoumenController.getInstance().getYoumenObject().addSource("default").commit(this , "PageSetting");
    }

    /**
     * Routes each click by view id; the whiten label and its arrow open the same popup, and ids
     * not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mSettingExit)
        {
            finish();
        }else if(v.getId() == R.id.mSettingFilterLevel)
        {
            mPopupController.showFilterView(mFilterArr);
        }else if(v.getId() == R.id.mSettingWhitenLevel || v.getId()== R.id.mSettingWhitenArrow)
        {
            // The popup gets the whiten factor read fresh from the store along with the labels,
            // not the text currently shown.
            int whiten_factor = SharedPreferenceController.getInstance().getInt("set_video_whiten_factor");
            mPopupController.showWhitenView(mWhitenArr , whiten_factor);
        }else if(v.getId() == R.id.mSettingLogoutNote)
        {
            // Logging out records the button, clears login state in GlobalStatus and finishes with
            // result code 20, so an activity that started this one for a result receives that
            // code.
            YoumenController.getInstance().getYoumenObject().addButton("LoginOut").commit(SettingActivity.this , "PageSetting");//退出登录
            GlobalStatus.getInstance().unLogin();
            setResult(20);
            finish();
        }else if (v.getId()== R.id.mSettingAboutLayout)
        {
            // CommonSetActivity is opened for both the about row and the cancel row; only the page
            // extra, 21 here and 24 below, tells the two apart.
            Intent intent = new Intent();
            intent.putExtra("page", 21);
            intent.setClass(this, CommonSetActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.mSettingUserNoteLayout)
        {
            // RuleActivity likewise serves two rows, chosen by pagetype: 0 for the user note row
            // and 1 for the private row.
            Intent intent = new Intent();
            intent.setClass(this , RuleActivity.class);
            intent.putExtra("pagetype", 0);
            startActivity(intent);
        }else if(v.getId() == R.id.mSettingPrivateLayout)
        {
            Intent intent = new Intent();
            intent.setClass(this , RuleActivity.class);
            intent.putExtra("pagetype", 1);
            startActivity(intent);
        }else if(v.getId() == R.id.mSettingAdviseLayout)
        {
            // Only the page is set on the builder, so AdviseActivity shows its advice titles with
            // the report section hidden.
            Intent intent = AdviseActivity.skipAdviseActivity(this,
                    new AdviseInputParam.Builder()
                            .setPage(AdviseInputParam.PAGE_SETTING)
                            .build()
            );
            startActivity(intent);
        }else if(v.getId()== R.id.mSettingCancelLayout)
        {
            Intent intent = new Intent();
            intent.putExtra("page", 24);
            intent.setClass(this, CommonSetActivity.class);
            startActivity(intent);
        }else if(v.getId()== R.id.mSettingHelpLayout)
        {
            Intent intent = new Intent();
            intent.setClass(this, HelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Each known switch records its button name and stores its new state under its own key;
     * updateView then runs for every call, so the beauty sections appear or disappear at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.mSettingVideoSwitch)
        {
            YoumenController.getInstance().getYoumenObject().addButton("VideoSwitch").commit(SettingActivity.this , "PageSetting");
            SharedPreferenceController.getInstance().storeBoolean("set_video_switch", isChecked);
        }else if (buttonView.getId() == R.id.mSettingBeautiSwitch)
        {
            YoumenController.getInstance().getYoumenObject().addButton("BeautiSwitch").commit(SettingActivity.this , "PageSetting");
            SharedPreferenceController.getInstance().storeBoolean("set_beauti_switch", isChecked);
        }else if (buttonView.getId() == R.id.mSettingCameraFrontSwitch)
        {
                YoumenController.getInstance().getYoumenObject().addButton("FrontSwitch").commit(SettingActivity.this , "PageSetting");
               SharedPreferenceController.getInstance().storeBoolean("set_video_front_camera", isChecked);
        }
        updateView();
    }
    /**
     * The video switch is always restored from the store, defaulting to true; the beauty and front
     * camera switches are restored only when video is on, otherwise they keep the checked state
     * from the layout. Example: with set_video_switch stored false, neither of those two switches
     * is touched here, and updateView hides the beauty layout.
     */
    private void initView()
    {
        boolean isChecked= SharedPreferenceController.getInstance().getBooleanInDefault("set_video_switch", true);
        mSettingVideoSwitch.setChecked(isChecked);
        if (isChecked) {
            isChecked = SharedPreferenceController.getInstance().getBooleanInDefault("set_beauti_switch", true);
            mSettingBeautiSwitch.setChecked(isChecked);
            isChecked = SharedPreferenceController.getInstance().getBooleanInDefault("set_video_front_camera", true);
            mSettingCameraFrontSwitch.setChecked(isChecked);
        }

    }
    /**
     * The filter and whiten labels come from stored indexes, the beauty layout shows only while
     * video is on, and its detail layout shows only when beauty is also on. With video off the
     * detail layout's visibility is left as it was, since its parent is hidden.
     */
    private void updateView()
    {
        int filter_value = SharedPreferenceController.getInstance().getInt("set_video_filter");
        mSettingFilterLevel.setText(getShowStr(filter_value , mFilterArr));
        int whiten_factor = SharedPreferenceController.getInstance().getInt("set_video_whiten_factor");
        mSettingWhitenLevel.setText(getShowStr(whiten_factor , mWhitenArr));
        boolean isChecked= SharedPreferenceController.getInstance().getBooleanInDefault("set_video_switch", true);
        if (!isChecked) {
            mSettingBeautiLayout.setVisibility(View.GONE);
        } else {
            mSettingBeautiLayout.setVisibility(View.VISIBLE);
            isChecked = SharedPreferenceController.getInstance().getBooleanInDefault("set_beauti_switch", true);
            if (isChecked) {

                mSettingBeautiDetailLayout.setVisibility(View.VISIBLE);
            } else {
                mSettingBeautiDetailLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Negative indexes are clamped to the first entry and indexes past the end give an empty
     * string. Example with three labels: -1 gives list[0], 2 gives list[2], 3 gives "". An empty
     * list gives "" for every value.
     */
    private String getShowStr(int value , String[] list)
    {
        if(value < 0)
            value = 0;
        if(value >= list.length)
            return "";
        return list[value];
    }

    /**
     * Each selection callback stores the chosen position under its own key and then refreshes;
     * updateView displays only the filter and whiten values, so the polish and sharpen selections
     * change nothing visible here.
     */
    @Override
    public void onFilterSelected(int position) {
        SharedPreferenceController.getInstance().storeInt("set_video_filter", position);
        updateView();
    }

    @Override
    public void onPolishStepSelected(int position) {
        SharedPreferenceController.getInstance().storeInt("set_video_polish_step", position);
        updateView();
    }

    @Override
    public void onPolishFactorSelected(int position) {
        SharedPreferenceController.getInstance().storeInt("set_video_polish_factor", position);
        updateView();
    }

    @Override
    public void onWhitenSelected(int position) {
        SharedPreferenceController.getInstance().storeInt("set_video_whiten_factor", position);
        // Besides storing the index, the change is recorded with a type naming the value, e.g.
        // position 2 gives whitenVal_2.
        YoumenController.getInstance().getYoumenObject().addButton("WhitenChange").addType("whitenVal_" + position).commit(SettingActivity.this , "PageSetting");
        updateView();

    }

    @Override
    public void onSharpenSelected(int position) {
        SharedPreferenceController.getInstance().storeInt("set_video_sharpen", position);
        updateView();
    }

}
