/*
 * Shows a push message's detail screen. It reads the raw message JSON from the "data" extra,
 * parses it with Gson into CusMessageBean, and fills the title and content views from the message
 * body. The back image finishes the Activity, and the other lifecycle overrides only log.
 */
package com.garvinix.cn.util.helper.mfr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.helper.bean.CusMessageBean;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

public class CusMessageActivity extends BaseActivity {
    private static final String TAG = "CusMessageActivity";
    private TextView tv_title;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfr_message_layout);
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        tv_title.setText("消息详情");
        img_back.setOnClickListener(view -> {
            finish();
        });
        // The extra is expected to hold the whole raw message JSON with a body object, as
        // PushHelper puts it.
        String data = getIntent().getStringExtra("data");
        CusMessageBean cusMessageBean = new Gson().fromJson(data, CusMessageBean.class);
        TextView tv = findViewById(R.id.tv);
        tv.setText(cusMessageBean.body.title);

        StringBuilder sb = new StringBuilder();
        // Two leading spaces indent the first line of the content text.
        sb.append("  ").append(cusMessageBean.body.text);

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(sb);

        // These LogUtils calls print nothing once PushHelper.init has switched LogUtils off.
        LogUtils.i("CusMessageActivity" + "appForeground" + AppUtils.isAppForeground());
        LogUtils.iTag(TAG, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is only logged; the title and text stay as they were set from the first
        // intent in onCreate.
        super.onNewIntent(intent);

        LogUtils.iTag(TAG, "onNewIntent");
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.iTag(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.iTag(TAG, "onDestroy");
    }

}
