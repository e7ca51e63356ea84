/*
 * Shows a rule document, the user agreement or the privacy text, chosen by the "pagetype" extra,
 * as a fixed list of styled text rows. onCreate sends one request. RuleCallback parses the reply
 * and posts an event, and onMessageEvent copies the items into the list that RuleAdapter displays.
 * Only events posted between onStart and onStop are received.
 */
package com.garvinix.cn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garvinix.cn.R;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RuleActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Page types, read from the "pagetype" extra. They choose the title and are sent to the server
     * as the rule "type".
     */
    final private int PAGE_USER     = 0;
    final private int PAGE_PRIVATE  = 1;

    private ImageView mSettingWebViewExit;
    private TextView  mSettingTitle;
    private XRecyclerView mRuleListView;
    private ArrayList<RuleItem> mRuleListData;
    private RuleAdapter mRuleAdapter;

    private Utils mUtils;

    private int mPageType = PAGE_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUtils = Utils.getInstance();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        // A missing extra falls back to the user-agreement page; a value other than 0 or 1 leaves
        // the title unset but is still sent as the type.
        mPageType = intent.getIntExtra("pagetype",PAGE_USER);
        mSettingWebViewExit =  (ImageView) findViewById(R.id.mSettingWebViewExit);
        mSettingTitle = (TextView) findViewById(R.id.mSettingTitle);
        if (mPageType == PAGE_USER){
            mSettingTitle.setText(R.string.setting_user);
        } else if (mPageType == PAGE_PRIVATE) {
            mSettingTitle.setText(R.string.setting_private);
        }
        mSettingWebViewExit.setOnClickListener(this);

        mRuleListView = (XRecyclerView) findViewById(R.id.mRuleListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRuleListView.setLayoutManager(layoutManager);
        // The list is loaded once, with no pull-to-refresh or load-more.
        mRuleListView.setLoadingMoreEnabled(false);
        mRuleListView.setPullRefreshEnabled(false);

        // The adapter keeps this same list object, so the event handler must change its contents
        // in place rather than replace it.
        mRuleListData = new ArrayList<>();
        mRuleAdapter = new RuleAdapter(this, mRuleListData,this);
        mRuleListView.setAdapter(mRuleAdapter);

        // Requests the rule items, with addDataFlag 0.
        requestRuleData(10, 1, 0, 0);
        YoumenController.getInstance().getYoumenObject()
                .addSource("default")
                .addType("pagetype_"+mPageType)
                .commit(this, "PageWebview");
    }

    /**
     * Only the page type and action=getrule go into the query. addDataFlag is handed to
     * RuleCallback, which returns it in the event.
     */
    private void requestRuleData(int pagesize, int pageno, long style, int addDataFlag) {
        String api = mUtils.getApiCommonPart() +
                "mine" +
                mUtils.getApiCommonParams(this);

        Map<String, Object> params = new HashMap<>();
        params.put("type", Integer.toString(mPageType));
        params.put("action","getrule");

        String queryStr = mUtils.getQueryStr(params);
        String apiUrl = api + queryStr;
        NetController.getInstance().AsynGet(apiUrl, new RuleCallback(this, addDataFlag));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mSettingWebViewExit) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RuleMessageEvent messageEvent) {
        switch (messageEvent.mType) {
            case "event_rule_get":
                ArrayList<RuleItem> list = (ArrayList<RuleItem>) messageEvent.mObject;
                // Replaces the whole contents with the received items and redraws all rows.
                mRuleListData.clear();
                mRuleListData.addAll(list);
                mRuleAdapter.notifyDataSetChanged();
                // Marks the end of the list so no load-more footer is offered.
                mRuleListView.setNoMore(true);
                break;
            // A failed load leaves the list as it is, with no message.
            case "event_rule_get_error":
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
