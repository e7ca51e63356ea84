/*
 * Shows one of two settings pages, chosen by the "page" intent extra. Value 21 shows the about
 * page with the app version, and 24 shows the cancel page, whose contact text opens the phone
 * dialer. updateView() only makes the chosen layout visible, so any other value shows neither
 * page. The back icon finishes the activity.
 */
package com.garvinix.cn.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garvinix.cn.R;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;

public class CommonSetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mCommonSetExit;
    private TextView mCommonSetTitle;

    private View mCommonAboutLayout;
    private View mCommonCancelLayout;

    private TextView mCommonCancelContact;
    private TextView mAboutVersion;

    private int mCurrentShowContent;

    private final String phone = "01000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_set);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mCommonSetExit = findViewById(R.id.mCommonSetExit);
        mCommonSetTitle = findViewById(R.id.mCommonSetTitle);
        mCommonSetExit.setOnClickListener(this);
        mCommonAboutLayout = findViewById(R.id.mCommonAboutLayout);

        mCommonCancelLayout = findViewById(R.id.mCommonCancelLayout);
        mCommonCancelContact = findViewById(R.id.mCommonCancelContact);
        mAboutVersion = findViewById(R.id.mAboutVersion);

        mCommonCancelContact.setOnClickListener(this);
        // A missing extra falls back to 21, the about page.
        mCurrentShowContent = getIntent().getIntExtra("page",21);
        updateView();
        YoumenController.getInstance().getYoumenObject().add("source", "default").commit(this, "PageAbout");
    }

    private void updateView() {
        switch (mCurrentShowContent) {
            case 21:
                showAboutPage();
                break;
            case 24:
                showCancelPage();
                break;
        }
    }

    private void showAboutPage() {
        mCommonAboutLayout.setVisibility(View.VISIBLE);
        // Example: a version name of 1.2 is shown as "Version 1.2".
        String versionName = "Version " + Utils.getInstance().getAppVersionName(this);
        mAboutVersion.setText(versionName);
    }

    private void showCancelPage() {
        mCommonCancelLayout.setVisibility(View.VISIBLE);
        // Only the cancel page changes the title; the about page keeps the layout's title.
        mCommonSetTitle.setText(R.string.setting_cancel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mCommonSetExit) {
            finish();
        } else if (v.getId() == R.id.mCommonCancelContact) {
            // ACTION_DIAL opens the dialer with the number filled in from the phone field, so the
            // user still places the call and no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
    }
}
