/*
 * Shows the videos the user has liked in a three-column grid with pull-to-refresh and paging by
 * 10. requestMineData sends a signed GET with action "starVodList" through MyLikeVideoCallBack.
 * getEvent takes the resulting MessageEvents on the main thread: it replaces or appends items,
 * shows a toast on failure and clears loading indicators on finish. Tapping an item opens the
 * video screen for that item's id.
 */
package com.garvinix.cn.messagecenter.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvinix.cn.R;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoInputParam;
import com.garvinix.cn.messagecenter.adapter.MyLikeVideoAdapter;
import com.garvinix.cn.messagecenter.bean.MyLikeVideoBean;
import com.garvinix.cn.messagecenter.callback.MyLikeVideoCallBack;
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

public class MyVideoActivity extends BaseActivity implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<MyLikeVideoBean.DataDTO.ListDTO> mData;
    private MyLikeVideoAdapter mAdapter;
    private Utils mUtils;
    /**
     * Item count of the last page received. A value of 10 allows another load-more request; it is
     * 0 before any data arrives.
     */
    private int pageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Registered before initView issues the first request; it is released in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        // Grid with three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerview.setLayoutManager(layoutManager);

        mData = new ArrayList<>();
        mAdapter = new MyLikeVideoAdapter(mData);

        // The empty view reloads the first page when tapped.
        mAdapter.setEmptyView(getEmptyDataView(recyclerview));


        recyclerview.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);

        mUtils = Utils.getInstance();

        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.img_back).setOnClickListener((v) -> {
            finish();
        });
        tv_title.setText("我的点赞");


        // getEvent's finish branch reads this field, and it is assigned before requestMineData
        // below starts the first load.
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);

        requestMineData(0, 0);
    }

    private void requestMineData(int start_pos, int loadType) {

        // The same timestamp is sent as tstamp and mixed into the MD5 token.
        Long timestamp = Calendar.getInstance().getTimeInMillis();

        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(MyVideoActivity.this);

        Map<String, Object> params = new HashMap<>();
        params.put("start_pos", start_pos);
        // Page size of 10, matched by the checks in getEvent and onLoadMore.
        params.put("size", 10);
        params.put("tstamp", timestamp);
        params.put("token", Utils.stringToMD5("TOKEN_SALT_PLACEHOLDER" + timestamp));
        params.put("action", "starVodList");

        String mUrl = url + mUtils.getQueryStr(params);

        NetController.getInstance().AsynGet(mUrl, new MyLikeVideoCallBack(this, loadType));
    }


    private View getEmptyDataView(RecyclerView view) {
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, view, false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVideoActivity.this.onRefresh();
            }
        });
        return emptyView;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MessageEvent event) {
        if (event.mType.equalsIgnoreCase("EVENT_TYPE_MINE_LIKE_DATA_onNetSuccess")) {

            List<MyLikeVideoBean.DataDTO.ListDTO> mList = ((MyLikeVideoBean) event.mObject).data.list;
            pageSize = mList.size();

            // mExtra is read as the load type: 0 replaces the grid, and any other value appends.
            if (((int) event.mExtra) == 0) {
                mAdapter.setList(mList);
            } else {

                mAdapter.addData(mList);

                // A full page keeps load-more enabled. For example, a page of 6 calls loadMoreEnd
                // and ends paging.
                if (mList.size() == 10) {
                    mAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    mAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        } else if (event.mType.equalsIgnoreCase("EVENT_TYPE_MINE_LIKE_DATA_onNetFinish")) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (mAdapter.getLoadMoreModule().isLoading()) {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        } else if (event.mType.equalsIgnoreCase("EVENT_TYPE_MINE_LIKE_DATA_onNetFail")) {
            // Shows the failure event's mObject as toast text.
            ToastUtils.showShort(String.valueOf(event.mObject));
        }
    }

    @Override
    public void onRefresh() {
        requestMineData(0, 0);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of items already shown, so 20 loaded items give start_pos 20.
        if (pageSize == 10) {
            requestMineData(mAdapter.getData().size(), 1);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Every item opens the video screen with type 2, using the item's own id as the video id.
        MyLikeVideoBean.DataDTO.ListDTO mInfo = (MyLikeVideoBean.DataDTO.ListDTO) adapter.getData().get(position);

        startActivity(HisVideoActivity.skipHisVideoActivityIntent(
                this, new HisVideoInputParam.Builder().setType(2).setVodId(mInfo.id).build()));
    }
}
