/*
 * Screen that lists the current user's followed accounts or fans, with a tab for each. The follow
 * button on a row toggles the follow state. onCreate reads the tab and both counts from the
 * Intent, then loads the first page. Requests go to the "mine" API on a worker thread. Pages
 * arrive in onLoadDataFinish, which appends them. onFollow and onFollowCancel adjust rows and the
 * follow count. startPos, mCurrentType and mLastNoMoreDataFlag carry the paging state that every
 * tab switch resets. The activity passes itself to a FollowMessageDispatcher, which is registered
 * on EventBus until onDestroy.
 */
package com.garvinix.cn.follow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.mainpart.search.HomeSearchFocusCallback;
import com.garvinix.cn.mainpart.search.HomeSearchFocusCancelCallback;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FollowActivity extends BaseActivity implements View.OnClickListener,
        FollowNetInterface {
    private Context mContext;
    private Utils mUtils;

    private ImageView mHeaderLeft;
    private TextView mHeaderMid;

    private View mFollowNumLayout;
    private TextView mFollowNumNote;
    private TextView mFollowNum;
    private ImageView mFollowNumTag;

    private View mFanNumLayout;
    private TextView mFanNum;
    private TextView mFanNumNote;
    private ImageView mFanNumTag;

    private TextView mFollowNote;
    private XRecyclerView mFollowUserView;
    private FollowAdapter mFollowAdapter;
    private ArrayList<FollowItem> mFollowItems = new ArrayList<>();

    /**
     * Offset sent as start_pos. It equals the number of rows loaded for the current tab and goes
     * back to 0 on a tab switch.
     */
    private int startPos = 0;
    private long mFollowNumber;
    private long mFanNumber;
    /**
     * Either FollowInputParam.SubPageFollow or SubPageFan. It picks which list is requested and
     * which incoming pages are kept.
     */
    private int mCurrentType;
    /**
     * When true, onLoadMore sends no request.
     */
    private boolean mLastNoMoreDataFlag = false;
    private Bitmap mBookBitmap;


    private FollowMessageDispatcher messageDispatcher;
    private StaticsController staticsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow);
        mContext = this;
        mUtils = Utils.getInstance();

        messageDispatcher = FollowMessageDispatcher.newInstance();
        messageDispatcher.setFollowPageNetInterface(this);
        // Registration here is paired with unregister in onDestroy; both use the same dispatcher
        // object.
        EventBus.getDefault().register(messageDispatcher);

        mHeaderLeft = (ImageView) findViewById(R.id.mHeaderLeft);
        mHeaderMid = (TextView) findViewById(R.id.mHeaderMid);

        mFollowNumLayout = findViewById(R.id.mFollowNumLayout);
        mFollowNumNote = (TextView) findViewById(R.id.mFollowNumNote);
        mFollowNum = (TextView) findViewById(R.id.mFollowNum);
        mFollowNumTag = (ImageView) findViewById(R.id.mFollowNumTag);
        mFanNumLayout = findViewById(R.id.mFanNumLayout);
        mFanNum = (TextView) findViewById(R.id.mFanNum);
        mFanNumNote = (TextView) findViewById(R.id.mFanNumNote);
        mFanNumTag = (ImageView) findViewById(R.id.mFanNumTag);

        mFollowNote = (TextView) findViewById(R.id.mFollowNote);
        mFollowUserView = (XRecyclerView) findViewById(R.id.mFollowUserView);

        // The adapter holds mFollowItems itself. Change it in place (clear, addAll, remove)
        // and then notify; reassigning the field would detach the adapter. This activity is also
        // the row click listener, hence the mFollowUserState case in onClick.
        mFollowAdapter = new FollowAdapter(mContext, mFollowItems, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mFollowUserView.setLayoutManager(linearLayoutManager);
        mFollowUserView.setAdapter(mFollowAdapter);
        // Pull-to-refresh is off, which is why onRefresh is empty; paging only moves forward
        // through load-more.
        mFollowUserView.setPullRefreshEnabled(false);
        mFollowUserView.setLoadingListener(new FollowActivity.LoadingListener());
        mFollowUserView.setRefreshProgressStyle(1);
        mFollowUserView.setLimitNumberToCallLoadMore(3);
        mFollowUserView.setFootViewText(getString(R.string.loading_note), "  ");
        mLastNoMoreDataFlag = false;

        mHeaderLeft.setOnClickListener(this);
        mFollowNumLayout.setOnClickListener(this);
        mFanNumLayout.setOnClickListener(this);

        Intent intent = getIntent();
        // With no extra the follow tab opens. The value is read as an int, matching the cast in
        // skipFollowIntent.
        mCurrentType = intent.getIntExtra("subPage", FollowInputParam.SubPageFollow);
        mFollowNumber = intent.getLongExtra("followNum", 0);
        mFanNumber = intent.getLongExtra("fanNum", 0);
        // requestData only schedules the network call. updateView runs at once with the counts
        // from the Intent.
        requestData();
        updateView();
    }

    /**
     * Shows the user's name in the header and both counts. The active tab gets the darker colour
     * and its tag icon; the other is greyed and its icon hidden.
     */
    private void updateView() {
        mHeaderMid.setText(GlobalStatus.mUserinfo.getName());
        mFollowNum.setText(Long.toString(mFollowNumber));
        mFanNum.setText(Long.toString(mFanNumber));
        if (mCurrentType == FollowInputParam.SubPageFollow) {
            mFollowNote.setText(R.string.follow_mine);
            mFollowNumNote.setTextColor(mContext.getColor(R.color.rgb_333333));
            mFollowNumTag.setVisibility(View.VISIBLE);
            mFollowNum.setTextColor(mContext.getColor(R.color.rgb_333333));

            mFanNumNote.setTextColor(mContext.getColor(R.color.rgb_666666));
            mFanNumTag.setVisibility(View.GONE);
            mFanNum.setTextColor(mContext.getColor(R.color.rgb_666666));
        } else {
            mFollowNote.setText(R.string.fan_mine);
            mFollowNumNote.setTextColor(mContext.getColor(R.color.rgb_666666));
            mFollowNumTag.setVisibility(View.GONE);
            mFollowNum.setTextColor(mContext.getColor(R.color.rgb_666666));

            mFanNumNote.setTextColor(mContext.getColor(R.color.rgb_333333));
            mFanNumTag.setVisibility(View.VISIBLE);
            mFanNum.setTextColor(mContext.getColor(R.color.rgb_333333));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mHeaderLeft:
                finish();
                break;
            case R.id.mFollowNumLayout:
                LogUtils.i("mFollowNumLayout currentType = " + mCurrentType);
                // Tapping the tab already shown does nothing, so the loaded list is not thrown
                // away.
                if (mCurrentType == FollowInputParam.SubPageFollow) {
                    return;
                }
                this.mCurrentType = FollowInputParam.SubPageFollow;
                startPos = 0;
                // The reset must come before requestData: startPos 0 is sent, the new page lands
                // in an empty list, and setNoMore(false) brings the load-more footer back after
                // the old tab reached its end.
                mLastNoMoreDataFlag = false;
                mFollowUserView.setNoMore(false);
                mFollowItems.clear();
                mFollowAdapter.notifyDataSetChanged();
                updateView();
                requestData();
                break;
            case R.id.mFanNumLayout:
                if (mCurrentType == FollowInputParam.SubPageFan) {
                    return;
                }
                this.mCurrentType = FollowInputParam.SubPageFan;
                startPos = 0;
                mLastNoMoreDataFlag = false;
                mFollowUserView.setNoMore(false);
                mFollowItems.clear();
                mFollowAdapter.notifyDataSetChanged();
                updateView();
                requestData();
                break;
            // FollowAdapter gives this button and two other views in each row this activity as
            // listener. Only this id gets handled; the row layout and name ids match no case.
            case R.id.mFollowUserState:
                LogUtils.i("onClick user state");
                // The adapter tags each button with its row's FollowItem.
                final FollowItem followItem = (FollowItem) v.getTag();
                // State 0 falls to default and sends nothing.
                switch (followItem.getState()) {
                    // follow back
                    case 2:
                        // The network call runs on a worker thread; the callback object handles
                        // the reply.
                        ThreadUtils.runOnSubThread(new Runnable() {
                            @Override
                            public void run() {
                                requestFocus(followItem.getUserInf().getUid());
                            }
                        });
                        break;
                    // followed / followed fan
                    case 1:
                    case 3:
                        ThreadUtils.runOnSubThread(new Runnable() {
                            @Override
                            public void run() {
                                requestFocusCancel(followItem.getUserInf().getUid());
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * The URL is the common API part plus "mine", the common query parameters and action=focus.
     * The body adds to_uid and is_each=1 to the common post parameters.
     */
    private void requestFocus(long uid) {
        String serverAddr = mUtils.getApiCommonPart() + "mine" +
                mUtils.getApiCommonParams(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("action", "focus");
        serverAddr += mUtils.getQueryStr(params);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        postParams.put("to_uid", uid);
        postParams.put("is_each", 1);
        NetController.getInstance().AsynPost(serverAddr, postParams,
                new HomeSearchFocusCallback(mContext, uid, HomeSearchFocusCallback.FocusPageFollow));
    }

    /**
     * Same request shape as requestFocus but with action=focusCancel and is_each=0.
     */
    private void requestFocusCancel(long uid) {
        String serverAddr = mUtils.getApiCommonPart() + "mine" +
                mUtils.getApiCommonParams(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("action", "focusCancel");
        serverAddr += mUtils.getQueryStr(params);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        postParams.put("to_uid", uid);
        postParams.put("is_each", 0);
        NetController.getInstance().AsynPost(serverAddr, postParams,
                new HomeSearchFocusCancelCallback(mContext, uid, HomeSearchFocusCallback.FocusPageFollow));
    }

    /**
     * Picks the follow or fan list by mCurrentType. The worker reads startPos when it runs, not
     * when it was scheduled.
     */
    private void requestData() {
        if (mCurrentType == FollowInputParam.SubPageFollow) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    requestFollow();
                }
            });
        } else {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    requestFan();
                }
            });
        }
    }

    private void requestFan() {
        String serverAddr = mUtils.getApiCommonPart() + "mine" +
                mUtils.getApiCommonParams(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("action", "fanList");
        serverAddr += mUtils.getQueryStr(params);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        postParams.put("start_pos", startPos);
        // The page size of 10 must match the 10 in onLoadDataFinish's end-of-list check.
        postParams.put("size", 10);
        NetController.getInstance().AsynPost(serverAddr, postParams,
                new FollowListCallback(mContext, FollowInputParam.SubPageFan));
    }

    /**
     * Same request as requestFan with action=focusList; the callback is tagged SubPageFollow so
     * the reply can be matched to the tab.
     */
    private void requestFollow() {
        String serverAddr = mUtils.getApiCommonPart() + "mine" +
                mUtils.getApiCommonParams(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("action", "focusList");
        serverAddr += mUtils.getQueryStr(params);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        postParams.put("start_pos", startPos);
        postParams.put("size", 10);
        NetController.getInstance().AsynPost(serverAddr, postParams,
                new FollowListCallback(mContext, FollowInputParam.SubPageFollow));
    }

    @Override
    public void onLoadDataFinish(ArrayList<FollowItem> items, int type) {
        LogUtils.i("onLoadDataFinish " + "type = " + type + " mCurrentType = " + mCurrentType);
        // Drops a page from a tab the user has left. For example, a fan page that arrives after
        // switching to follow is ignored.
        if (type != mCurrentType) {
            return;
        }
        mFollowItems.addAll(items);
        mFollowAdapter.notifyDataSetChanged();
        mFollowUserView.loadMoreComplete();
        // The branch below sets the flag's final value.
        mLastNoMoreDataFlag = true;
        // After two full pages the list holds 20 rows, so the next request asks from position 20.
        startPos = mFollowItems.size();
        // A short page means the end. Seven rows turn the footer into "no more" and block
        // load-more. A full page of 10 allows another request, which may come back empty.
        if (items.size() < 10) {
            mFollowUserView.setNoMore(true);
            mLastNoMoreDataFlag = true;
        } else {
            mLastNoMoreDataFlag = false;
        }
    }

    @Override
    public void onFollow(long uid) {
        // Each row whose uid matches is marked followed and adds one to the follow count. An
        // unknown uid changes nothing, but the list and header are redrawn anyway.
        for (FollowItem item : mFollowItems) {
            if (item.getUserInf().getUid() == uid) {
                mFollowNumber += 1;
                item.setFocused();
            }
        }
        mFollowAdapter.notifyDataSetChanged();
        updateView();
    }

    @Override
    public void onFollowCancel(long uid) {
        // Each matching row takes one off the follow count. On the follow tab the last match is
        // removed from the list; on the fan tab the fan stays listed.
        FollowItem deleteItem = null;
        for (FollowItem item : mFollowItems) {
            if (item.getUserInf().getUid() == uid) {
                mFollowNumber -= 1;
                item.setUnFocused();
                deleteItem = item;
            }
        }
        if (mCurrentType == FollowInputParam.SubPageFollow) {
            mFollowItems.remove(deleteItem);
        }
        mFollowAdapter.notifyDataSetChanged();
        updateView();
    }

    /**
     * Inner class, so it reads and drives the activity's paging fields directly.
     */
    class LoadingListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            LogUtils.i("onLoadMore mLastNoMoreDataFlag = " + mLastNoMoreDataFlag);
            // Stops further requests once the last page was short.
            if (mLastNoMoreDataFlag) {
                return;
            }
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("ActDetail onDestroy unregister");
        EventBus.getDefault().unregister(messageDispatcher);
        LogUtils.i("ActDetail onDestroy unregister finish");
    }

    /**
     * Builds the Intent this activity reads in onCreate. The literal keys equal FollowInputParam's
     * INTENT_KEY constants.
     */
    public static Intent skipFollowIntent(Context context, FollowInputParam param) {
        Intent intent = new Intent(context, FollowActivity.class);
        // read back with getIntExtra, so it has to be stored as an int
        intent.putExtra("subPage", (int) param.getSubPage());
        // The counts are stored as longs and read back with getLongExtra.
        intent.putExtra("followNum", param.getFollowNum());
        intent.putExtra("fanNum", param.getFanNum());
        return intent;
    }
}
