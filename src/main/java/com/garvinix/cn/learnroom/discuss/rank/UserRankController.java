/*
 * Drives the rank panel inside mRootView. show inflates the panel, wires an XRecyclerView to
 * RankAdapter and the current-user row, and starts a paged request on a background thread. Pages
 * of 10 are requested by start_pos. onReceiveUserRank and onReceiveCurrentUserRank take the
 * decoded results, append rows, advance startPos and decide whether to show the viewer's own row.
 * hide tears the panel down and drops the view references, so show must run before either receive
 * method or hide is called.
 */
package com.garvinix.cn.learnroom.discuss.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.vote.VoteInterface;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserRankController implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mRootView;
    private View learnRoomRankClose;
    private XRecyclerView learnRoomRankUserListView;
    private RankAdapter rankAdapter;
    private RankCurrentUserView currentUserView;
    /**
     * rankAdapter reads this same list, so appending here and then calling notifyDataSetChanged
     * updates the rows.
     */
    private ArrayList<UserRankItem> rankUsers;
    private UserRankItem currentUserItem;
    private VoteInterface mParent;
    private RoomConfig mRoomConfig;

    /**
     * The offset sent as start_pos, equal to the number of rows already loaded.
     */
    private int startPos = 0;

    public UserRankController(Context mContext, LinearLayout mRootView, RoomConfig roomConfig, VoteInterface parent) {
        this.mContext = mContext;
        this.mRootView = mRootView;
        this.mParent = parent;
        this.mRoomConfig = roomConfig;
    }

    /**
     * Runs on every show, so each show inflates a fresh panel, creates a new empty list and resets
     * startPos to 0.
     */
    private void init() {
        startPos = 0;
        rankUsers = new ArrayList<UserRankItem>();
        // Inflates with no parent, then adds the panel with explicit params: full width and
        // wrap-content height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.learnroom_user_rank, null);
        mRootView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        learnRoomRankClose = view.findViewById(R.id.learnRoomRankClose);
        learnRoomRankClose.setOnClickListener(this);

        learnRoomRankUserListView = view.findViewById(R.id.learnRoomRankUserListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        learnRoomRankUserListView.setLayoutManager(linearLayoutManager);
        rankAdapter = new RankAdapter(mContext, rankUsers);
        // Pull-to-refresh is off, so more rows load only through the load-more listener.
        learnRoomRankUserListView.setPullRefreshEnabled(false);
        learnRoomRankUserListView.setAdapter(rankAdapter);
        learnRoomRankUserListView.setLoadingListener(new LoadingListener());
        learnRoomRankUserListView.setRefreshProgressStyle(1);
        learnRoomRankUserListView.setLimitNumberToCallLoadMore(2);
        learnRoomRankUserListView.setFootViewText(mContext.getString(R.string.loading_note), "  ");

        // The viewer's own row lives in the same inflated panel, under learnRoomRankMine.
        currentUserView = new RankCurrentUserView(mContext, view.findViewById(R.id.learnRoomRankMine));
    }

    public void show() {
        init();
        mRootView.setVisibility(View.VISIBLE);
        // Builds and sends the request off the main thread. init has already run by then, so the
        // adapter and views exist before any result is handled.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestRankData();
            }
        });
    }

    protected void requestRankData() {
        Utils utils = Utils.getInstance();
        // The URL is the common prefix, then "meet", then the common params, then the query string
        // carrying action=flowerRank.
        String api = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(mContext);
        Map<String, String> query = new HashMap<String, String>();
        query.put("action", "flowerRank");

        Map<String, Object> data = utils.getApiCommonParamsPost(mContext);
        data.put("room_id", mRoomConfig.getRoomID());
        data.put("start_pos", startPos);
        // The page size is 10, and onReceiveUserRank uses the same 10 to detect the last page.
        data.put("size", 10);

        String queryStr = utils.getQueryStr(query);
        String apiPost = api + queryStr;

        NetController.getInstance().AsynPost(apiPost, data, new UserRankCallback(mContext));
    }

    /**
     * Removes every child of mRootView, not only the rank panel. The shared list is cleared here,
     * and the next show creates a new list anyway.
     */
    public void hide() {
        mRootView.removeAllViews();
        mRootView.setVisibility(View.GONE);

        rankUsers.clear();
        rankAdapter = null;
        currentUserView = null;
        currentUserItem = null;
        learnRoomRankUserListView = null;
        learnRoomRankClose = null;
    }

    /**
     * Set when a page comes back with fewer than 10 items; onLoadMore checks it and skips further
     * requests.
     */
    private boolean mLastNoMoreDataFlag;

    public void onReceiveUserRank(ArrayList<UserRankItem> items) {
        LogUtils.i("UserRankController onReceivedUserRank " + items.size());
        // For example, two full pages followed by 4 items move startPos to 10, then 20, then 24,
        // and the last step also calls setNoMore.
        rankUsers.addAll(items);
        rankAdapter.notifyDataSetChanged();
        // Ends the list's load-more state for this page.
        learnRoomRankUserListView.loadMoreComplete();

        startPos = rankUsers.size();
        if (items.size() < 10) {
            learnRoomRankUserListView.setNoMore(true);
            mLastNoMoreDataFlag = true;
        } else {
            mLastNoMoreDataFlag = false;
        }
    }

    public void onReceiveCurrentUserRank(UserRankItem userItem) {
        currentUserItem = userItem;
        // Only ranks above 3 get the separate row; for ranks 1 to 3 the row is hidden instead.
        if (currentUserItem.getRankNumber() > 3) {
            currentUserView.setUserItem(currentUserItem);
            currentUserView.updateView();
            currentUserView.show();
        } else {
            currentUserView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // The parent is told first, and then the panel is torn down.
        if (v.getId() == R.id.learnRoomRankClose) {
            mParent.onVoteRetAuthorClose();
            hide();
        }
    }

    class LoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            // Resets the offset so the next request asks for the first page.
            startPos = 0;
            requestRankData();
        }

        /**
         * Uses the current startPos, so each call asks for the page after the rows already shown.
         */
        @Override
        public void onLoadMore() {
            LogUtils.i("onLoadMore mLastNoMoreDataFlag = " + mLastNoMoreDataFlag);
            if (mLastNoMoreDataFlag) return;  // 最后一次已经没有数据了
            requestRankData();
        }
    }
}
