/*
 * Shows the user's messages in a list with pull-to-refresh and paging by 10. requestMineData sends
 * a signed GET with action "toMyNews" through MessageCenterCallback. getEvent receives that
 * callback's MessageEvents on the main thread: it replaces or appends rows according to the load
 * type, shows a toast on failure and clears the loading indicators on finish. Tapping a row routes
 * it by event_type to either the video screen or the activity detail screen, both keyed by
 * jump_id.
 */
package com.garvinix.cn.messagecenter.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvinix.cn.R;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoInputParam;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.act.detail.ActDetailInputParam;
import com.garvinix.cn.messagecenter.adapter.MessageCenterAdapter;
import com.garvinix.cn.messagecenter.bean.MessageCenterBean;
import com.garvinix.cn.messagecenter.callback.MessageCenterCallback;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterActivity extends BaseActivity implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;
    private List<MessageCenterBean.DataDTO.ListDTO> mData;
    private MessageCenterAdapter mAdapter;
    private Utils mUtils;
    /**
     * Number of rows in the last received page. onLoadMore asks for more only when this equals 10,
     * and it is 0 until the first page arrives.
     */
    private int pageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView makes the first request. It must be balanced by the
        // unregister in onDestroy, or the bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_message_center);


        ((TextView) findViewById(R.id.tv_title)).setText("消息中心");


        findViewById(R.id.img_back).setOnClickListener((v) -> {
            finish();
        });

        initView();
    }


    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mData = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageCenterAdapter(mData);
        recyclerview.setAdapter(mAdapter);
        mUtils = Utils.getInstance();
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // The placeholder shown for an empty list reloads the first page when tapped.
        mAdapter.setEmptyView(getEmptyDataView(recyclerview));
        mAdapter.setOnItemClickListener(this);

        requestMineData(0, 0);
    }

    private View getEmptyDataView(RecyclerView view) {
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, view, false);
        emptyView.setOnClickListener((v) -> {
            this.onRefresh();
        });
        return emptyView;
    }

    /**
     * start_pos is 0 for a refresh or the current row count for load-more; loadType travels with
     * the callback and decides replace or append.
     */
    private void requestMineData(int start_pos, int loadType) {

        // One timestamp feeds both tstamp and the MD5 token, so the two values match.
        Long timestamp = Calendar.getInstance().getTimeInMillis();

        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(MessageCenterActivity.this);

        Map<String, Object> params = new HashMap<>();
        params.put("start_pos", start_pos);
        // Fixed page size of 10, which getEvent and onLoadMore also compare against.
        params.put("size", 10);
        params.put("tstamp", timestamp);
        params.put("token", Utils.stringToMD5("TOKEN_SALT_PLACEHOLDER" + timestamp));
        params.put("action", "toMyNews");

        String mUrl = url + mUtils.getQueryStr(params);

        // Each request gets its own callback carrying its loadType, so a refresh and a load-more
        // can be told apart when their results arrive.
        NetController.getInstance().AsynGet(mUrl, new MessageCenterCallback(this, loadType));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MessageEvent event) {
        if (event.mType.equalsIgnoreCase("EVENT_TYPE_MINE_Message_DATA_onNetSuccess")) {

            List<MessageCenterBean.DataDTO.ListDTO> mList = ((MessageCenterBean) event.mObject).data.list;
            pageSize = mList.size();

            // mExtra is read as the load type: 0 replaces all rows, and any other value appends
            // the page.
            if (((int) event.mExtra) == 0) {
                mAdapter.setList(mList);
            } else {

                mAdapter.addData(mList);

                // Example: with 23 messages the pages hold 10, 10 and 3 rows. The third append
                // calls loadMoreEnd, so scrolling stops requesting.
                if (mList.size() == 10) {
                    mAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    mAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        } else if (event.mType.equalsIgnoreCase("EVENT_TYPE_MINE_Message_DATA_onNetFinish")) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (mAdapter.getLoadMoreModule().isLoading()) {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        } else if (event.mType.equalsIgnoreCase("EVENT_TYPE_MINE_Message_DATA_onNetFail")) {
            // The failure event's mObject is shown as toast text through String.valueOf.
            ToastUtils.showShort(String.valueOf(event.mObject));
        }
    }

    @Override
    public void onRefresh() {
        requestMineData(0, 0);
    }

    @Override
    public void onLoadMore() {

        // Example: with 30 rows shown and a last page of 10, the next request uses start_pos 30.
        if (pageSize == 10) {
            requestMineData(mAdapter.getData().size(), 1);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MessageCenterBean.DataDTO.ListDTO mInfo = (MessageCenterBean.DataDTO.ListDTO) adapter.getData().get(position);
        // event_type is matched ignoring case. The four video-related types go to jumpVideo, the
        // two activity types go to jumpAct, and any other type does nothing.
        if (mInfo.event_type.equalsIgnoreCase("vod_star")) {
            jumpVideo(mInfo);
        } else if (mInfo.event_type.equalsIgnoreCase("comment_vod")) {
            jumpVideo(mInfo);
        } else if (mInfo.event_type.equalsIgnoreCase("comment_comment")) {
            jumpVideo(mInfo);
        }  else if (mInfo.event_type.equalsIgnoreCase("comment_star")) {
            jumpVideo(mInfo);
        } else if (mInfo.event_type.equalsIgnoreCase("message_act")) {
            jumpAct(mInfo);
        }  else if (mInfo.event_type.equalsIgnoreCase("message_act_star")) {
            jumpAct(mInfo);
        }
    }

    /**
     * Opens the video screen with type 2, using jump_id as the video id.
     */
    private void jumpVideo(MessageCenterBean.DataDTO.ListDTO mInfo){
        startActivity(HisVideoActivity.skipHisVideoActivityIntent(
                this, new HisVideoInputParam.Builder().setType(2).setVodId(mInfo.jump_id).build()));
    }

    /**
     * Opens the activity detail screen with jump_id as the activity id.
     */
    private void jumpAct(MessageCenterBean.DataDTO.ListDTO mInfo){
        startActivity(ActDetail.skipActDetailIntent(
                this, new ActDetailInputParam.Builder().setActId(mInfo.jump_id).build()));
    }
}
