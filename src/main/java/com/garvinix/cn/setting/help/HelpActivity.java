/*
 * Shows the help screen: a header with a back button, a link to the advice screen and a list of
 * help topics fetched from the server. onCreate wires the views, registers a fresh
 * HelpMessageDispatcher on the default EventBus, points it back at this activity and then starts
 * the request. HelpCallback posts the parsed topics, and the dispatcher hands them to
 * onHelpReceived on the main thread. Tapping a topic opens LandPageActivity with that topic's id
 * and text.
 */
package com.garvinix.cn.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.landpage.LandPageActivity;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.setting.advise.AdviseActivity;
import com.garvinix.cn.setting.advise.AdviseInputParam;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HelpActivity extends BaseActivity implements View.OnClickListener, HelpNetworkInterface {
    /**
     * Sent as the type parameter of the getrule request.
     */
    private final int TypeHelp = 3;
    private ImageView mHeaderLeft;
    private TextView mHeaderMid;
    private View mHelpAdviseLayout;
    private ListView mHelpContentList;
    private HelpAdapter mHelpAdapter;
    private ArrayList<HelpDataItem> mHelpItemList;
    private Utils mUtils;
    private HelpMessageDispatcher helpMessageDispatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mHeaderLeft = findViewById(R.id.mHeaderLeft);
        mHeaderMid = findViewById(R.id.mHeaderMid);
        mHelpAdviseLayout = findViewById(R.id.mHelpAdviseLayout);
        mHelpContentList = findViewById(R.id.mHelpContentList);
        mHelpItemList = new ArrayList<>();
        mHelpAdapter = new HelpAdapter(this, mHelpItemList, this);
        mHelpContentList.setAdapter(mHelpAdapter);


        mHeaderMid.setText(R.string.setting_help);
        mHelpAdviseLayout.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);
        mUtils = Utils.getInstance();
        helpMessageDispatcher = HelpMessageDispatcher.getInstance();
        // Registration and setHelpNetworkInterface both happen before requestHelpContents, so the
        // dispatcher can deliver the response as soon as it arrives.
        EventBus.getDefault().register(helpMessageDispatcher);
        helpMessageDispatcher.setHelpNetworkInterface(this);
        requestHelpContents();
    }

    public void requestHelpContents() {
        // Builds the URL from the common API prefix, "mine" and the common params, then appends a
        // query made from action=getrule and type=3; Utils decides the exact string forms.
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "getrule");
        params.put("type", TypeHelp);
        String req = mUtils.getQueryStr(params);
        String helpUrl = url + req;
        NetController.getInstance().AsynGet(helpUrl, new HelpCallback(this));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same object that was registered in onCreate. getInstance returns a new
        // dispatcher on each call, so the stored field has to be used here.
        EventBus.getDefault().unregister(helpMessageDispatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mHeaderLeft:
                finish();
                break;
            case R.id.mHelpAdviseLayout:
                Intent intent = AdviseActivity.skipAdviseActivity(this,
                        new AdviseInputParam.Builder().setPage(AdviseInputParam.PAGE_SETTING).build());
                startActivity(intent);
                finish();
                break;
            case R.id.mHelpContentItemLayout:
                // The id and title come from the tags that HelpAdapter sets on each row.
                skipToLandpage((Long)view.getTag(R.string.setting_help_id),
                        (String) view.getTag(R.string.setting_help_title));
            default:
        }
    }

    private void skipToLandpage(Long id, String title) {
        Intent landPageIntent = new Intent();
        landPageIntent.setClass(this, LandPageActivity.class);
        // Passes a fixed banner id of 0 and the type "help", with the topic id in banner_land_id
        // and the topic text as title.
        landPageIntent.putExtra("banner_id", 0);
        landPageIntent.putExtra("banner_type", "help");
        landPageIntent.putExtra("banner_land_id", id);
        landPageIntent.putExtra("title", title);
        startActivity(landPageIntent);
    }

    @Override
    public void onHelpReceived(ArrayList<HelpDataItem> helpItems) {
        // Appends to the list the adapter shares rather than replacing it, so each delivery adds
        // rows after those already shown.
        mHelpItemList.addAll(helpItems);
        mHelpAdapter.notifyDataSetChanged();
    }




}
