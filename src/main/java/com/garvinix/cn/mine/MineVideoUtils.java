/*
 * Runs the three-column grid of the current user's videos. Pages of 10 are requested through
 * MineVideoDataCallback, and the results come back through EventBus into getEvent on the main
 * thread. getEvent either replaces the adapter's list or appends to it, and stops whichever
 * refresh or load-more indicator is running. Pull-to-refresh, a tap on the empty view and a resume
 * with no data all reload from position 0. Scrolling to the end loads more only while the last
 * reply was a full page. The constructor registers with the bus, onDestroy unregisters, and
 * onResume registers again.
 */
package com.garvinix.cn.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvinix.cn.R;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoInputParam;
import com.garvinix.cn.messagecenter.adapter.MyVideoAdapter;
import com.garvinix.cn.mine.adapter.bean.MineVideoDataBean;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.ParentInterface;
import com.garvinix.cn.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineVideoUtils implements OnItemClickListener {

    private View mView;
    private Context mContext;
    private Utils mUtils;
    private MyVideoAdapter mAdapter;
    private RecyclerView recyclerview;
    private List<MineVideoDataBean.DataDTO.ListDTO> mData;

    /**
     * Holds the item count of the last successful reply, not a requested size. The value 10 means
     * the last page was full and more may exist. It starts at 0, so a load-more before any success
     * ends at once.
     */
    private int pageSize = 0;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ParentInterface mParent;

    public MineVideoUtils(View view, Context context, ParentInterface parentInterface) {
        mView = view;
        mUtils = Utils.getInstance();
        mContext = context;
        mParent = parentInterface;
        initView(view);
    }

    private void initView(View view) {
        // Registration must happen before any request, or the callback's events would find no
        // subscriber.
        EventBus.getDefault().register(this);
        recyclerview = view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerview.setLayoutManager(new GridLayoutManager(mContext, 3));
        mData = new ArrayList<>();
        mAdapter = new MyVideoAdapter(mData);
        // Tapping the empty view retries the first page.
        mAdapter.setEmptyView(getEmptyDataView(mContext));
        recyclerview.setAdapter(mAdapter);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Paging continues from the current item count: with 20 items loaded, the request uses
            // start_pos 20 and loadType 1 (append). A short last page ends paging instead.
            if (pageSize == 10) {
                requestMineData(mAdapter.getData().size(), 1);
            } else {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }
        });
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Keeps a first page of fewer than one screen from triggering load-more by itself.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            requestMineData(0, 0);
        });
        mAdapter.setOnItemClickListener(this);
    }


    private View getEmptyDataView(Context context) {

        View emptyView = View.inflate(context, R.layout.empty_view, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestMineData(0, 0);

            }
        });
        return emptyView;
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void onResume() {
        // onDestroy (when the mine page hides) unregistered it; the tab's results come by the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only an empty list is fetched on resume, so items already loaded survive a return to the
        // page.
        if (mAdapter.getData().size() <= 0) {
            requestMineData(0, 0);
        }
    }

    //我的视频列表
    private void requestMineData(int startPos,int loadType) {
        // The query always asks for 10 items for GlobalStatus.mUserinfo's uid, so that user must
        // be set before any request.
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("start_pos", startPos);
        params.put("size", 10);
        params.put("object_uid", GlobalStatus.mUserinfo.getUid());
        params.put("action", "userVodList");
        url += mUtils.getQueryStr(params);
        // The call is asynchronous. loadType goes into the callback and comes back on the success
        // event, which is how getEvent knows whether to replace or append.
        NetController.getInstance().AsynGet(url, new MineVideoDataCallback(mContext,loadType));
    }


    /**
     * MAIN mode matters because OkHttp runs the callback off the UI thread, while this handler
     * changes the adapter and the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MessageEvent messageEvent) {

        if (messageEvent.mType.equalsIgnoreCase("event_mine_data_success")) {
            MineVideoDataBean bean = (MineVideoDataBean) messageEvent.mObject;
            List<MineVideoDataBean.DataDTO.ListDTO> list = bean.data.list;
            // Every success updates pageSize, a refresh included, so a short first page also stops
            // later load-more.
            pageSize = list.size();
            int loadType = (int)messageEvent.mExtra;
            if (loadType == 0) {
                mAdapter.setList(list);
            }else {
                mAdapter.addData(list);
                // An appended page of exactly 10 leaves paging open. A shorter page, for example
                // 4, marks the end.
                if (list.size() == 10) {
                    mAdapter.getLoadMoreModule().loadMoreComplete();
                }else {
                    mAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false); // 关闭刷新
            }
            if (mAdapter.getLoadMoreModule().isLoading()) {
                mAdapter.getLoadMoreModule().loadMoreComplete(); // 关闭刷新
            }



        }else if (messageEvent.mType.equalsIgnoreCase("event_mine_data_finsh")) {
            // The finish event follows every reply, including failures and non-zero codes, so
            // spinners stop even when no data arrived.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false); // 关闭刷新
            }
            if (mAdapter.getLoadMoreModule().isLoading()) {
                mAdapter.getLoadMoreModule().loadMoreComplete(); // 关闭刷新
            }
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The clicked item's id is passed with type 2 to HisVideoActivity, and the parent owns the
        // actual launch.
        MineVideoDataBean.DataDTO.ListDTO listDTO = (MineVideoDataBean.DataDTO.ListDTO)adapter.getData().get(position);
        HisVideoInputParam inputParam = new HisVideoInputParam.Builder().setType(2).setVodId(listDTO.id).build();
        Intent intent = HisVideoActivity.skipHisVideoActivityIntent(mContext,inputParam);
        mParent.skipToActivity(intent);
    }
}
