/*
 * Shows the user's own comments in a paged list with pull-to-refresh. requestMineData sends a
 * signed GET for the "myComment" action and hands it to CommentCallBack together with a load type.
 * The results come back as EventBus MessageEvents, which getEvent handles on the main thread: load
 * type 0 replaces the list and any other value appends a page. pageSize holds the size of the last
 * page, so onLoadMore can tell whether another page of 10 may exist. Tapping a row opens a screen
 * chosen by the row's type.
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
import com.garvinix.cn.messagecenter.adapter.CommentAdapter;
import com.garvinix.cn.messagecenter.bean.CommentBean;
import com.garvinix.cn.messagecenter.callback.CommentCallBack;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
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

public class CommentActivity extends BaseActivity implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private RecyclerView xrecv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Size of the most recently received page. A value of 10 means the server may have more, and
     * anything smaller means the end was reached. It starts at 0, so load-more ends until a first
     * page arrives.
     */
    private int pageSize = 0;
    /**
     * Backing list given to the adapter when it is built; later changes go through the adapter's
     * setList and addData.
     */
    List<CommentBean.DataDTO.CommentListDTO> mData;

    private CommentAdapter mAdapter;
    private Utils mUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Registered before initView makes the first request, so its result event has a
        // subscriber; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        ((TextView) findViewById(R.id.tv_title)).setText("我的评论");

        findViewById(R.id.img_back).setOnClickListener((v) -> {
            finish();
        });

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Reloads the first page whenever the list is still empty on resume, for example after an
        // empty response.
        if (mAdapter.getData().size() <= 0) {
            requestMineData(0, 0);
        }
    }

    private void initView() {
        xrecv = findViewById(R.id.xrecv);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mData = new ArrayList<>();
        xrecv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommentAdapter(mData);
        xrecv.setAdapter(mAdapter);
        // Scrolling to the end of the list calls onLoadMore through this module.
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mAdapter.setEmptyView(getEmptyDataView(xrecv));
        mAdapter.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        findViewById(R.id.img_back).setOnClickListener((v) -> {
            finish();
        });
        mUtils = Utils.getInstance();

        requestMineData(0, 0);
    }

    private View getEmptyDataView(RecyclerView view) {
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, view, false);
        // Tapping the empty placeholder retries by reloading the first page.
        emptyView.setOnClickListener((v) -> {
            this.onRefresh();
        });
        return emptyView;
    }

    /**
     * start_pos is the offset of the first item to fetch, and loadType picks replace (0) or append
     * (1) in getEvent.
     */
    private void requestMineData(int start_pos, int loadType) {

        // The same millisecond value goes into both tstamp and the MD5 token, so the two fields
        // always agree.
        Long timestamp = Calendar.getInstance().getTimeInMillis();

        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(CommentActivity.this);

        Map<String, Object> params = new HashMap<>();
        params.put("start_pos", start_pos);
        // Page size is fixed at 10. getEvent and onLoadMore compare against the same literal, so
        // all three must change together.
        params.put("size", 10);
        params.put("tstamp", timestamp);
        params.put("token", Utils.stringToMD5("TOKEN_SALT_PLACEHOLDER" + timestamp));
        params.put("action", "myComment");

        String mUrl = url + mUtils.getQueryStr(params);

        // The result does not come back as a return value; it arrives through CommentCallBack as a
        // MessageEvent.
        NetController.getInstance().AsynGet(mUrl, new CommentCallBack(this, loadType));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MessageEvent event) {
        if (event.mType.equalsIgnoreCase("EVENT_TYPE_MINE_COMMENT_DATA_onNetSuccess")) {

            List<CommentBean.DataDTO.CommentListDTO> mList = ((CommentBean) event.mObject).data.comment_list;
            pageSize = mList.size();

            // mExtra is read as the load type: 0 replaces the whole list (first load or refresh),
            // and any other value appends.
            if (((int) event.mExtra) == 0) {
                mAdapter.setList(mList);
            } else {

                mAdapter.addData(mList);

                // A full page of 10 leaves load-more open. A shorter page, for example 4 items,
                // marks the end so no further requests are made.
                if (mList.size() == 10) {
                    mAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    mAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        } else if (event.mType.equalsIgnoreCase("EVENT_TYPE_MINE_COMMENT_DATA_onNetFinish")) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (mAdapter.getLoadMoreModule().isLoading()) {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        requestMineData(0, 0);
    }

    @Override
    public void onLoadMore() {
        // For example, after two full pages pageSize is 10 and the adapter holds 20 items, so the
        // next request starts at position 20.
        if (pageSize == 10) {
            requestMineData(mAdapter.getData().size(), 1);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CommentBean.DataDTO.CommentListDTO mInfo = (CommentBean.DataDTO.CommentListDTO) adapter.getData().get(position);
        // type 1 opens the video screen and type 3 opens the activity detail; both use superior_id
        // as the target id.
        if (mInfo.type == 1) {
            startActivity(HisVideoActivity.skipHisVideoActivityIntent(
                    this, new HisVideoInputParam.Builder().setType(2).setVodId(mInfo.superior_id).build()));
        } else if (mInfo.type == 2) {

        } else if (mInfo.type == 3) {
            startActivity(ActDetail.skipActDetailIntent(
                    this, new ActDetailInputParam.Builder().setActId(mInfo.superior_id).build()));
        }
    }
}
