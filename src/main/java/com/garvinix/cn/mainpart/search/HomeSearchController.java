/*
 * Runs the home search screen: typing in homeSearchInput sends a first-page search, scrolling near
 * the end of the XRecyclerView asks for the next page, and results come back through
 * onHomeNameSearched. homeSearchItems is the same list object the adapter holds, so each change to
 * it is followed by notifyDataSetChanged. startPos and searchName keep the offset and query that
 * load-more requests reuse. Requests are built on background threads through ThreadUtils, while
 * those fields are written from UI callbacks. Follow buttons send focus or focusCancel requests,
 * and onItemFocus and onItemFocusCanceled later update the matching row by uid.
 */
package com.garvinix.cn.mainpart.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeSearchController implements View.OnClickListener{

    private View mRootView;
    private EditText homeSearchInput;
    private TextView homeSearch;
    private ImageView homeSearchClose;
    private ImageView homeSearchBack;
    private XRecyclerView homeSearchContent;
    private Context mContext;
    private Utils mUtils;
    private ArrayList<HomeSearchItem> homeSearchItems;
    /**
     * True once a page shorter than 10 rows has come back, which makes onLoadMore send nothing
     * more for the current query.
     */
    private boolean mLastNoMoreDataFlag = false;
    private HomeSearchAdapter homeSearchAdapter;
    private HomeSearchInterface mParent;

    /**
     * Offset sent as start_pos: the number of rows already shown, set back to 0 on each text
     * change.
     */
    private int startPos;
    /**
     * Query that load-more requests reuse; each text change sets it and show resets it to the
     * empty string.
     */
    private String searchName;

    public HomeSearchController(Context context, View v, HomeSearchInterface parent){
        mContext = context;
        mRootView = v;
        mParent = parent;
        mUtils = Utils.getInstance();

        homeSearchBack = (ImageView)mRootView.findViewById(R.id.homeSearchBack);
        homeSearch = (TextView)mRootView.findViewById(R.id.homeSearch);
        homeSearchInput = (EditText)mRootView.findViewById(R.id.homeSearchInput);
        homeSearchClose = (ImageView)mRootView.findViewById(R.id.homeSearchClose);
        homeSearchContent = (XRecyclerView)mRootView.findViewById(R.id.homeSearchContent);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homeSearchItems = new ArrayList<HomeSearchItem>();
        // The controller is the adapter's click listener, so row clicks arrive in onClick below.
        homeSearchAdapter = new HomeSearchAdapter(mContext, homeSearchItems, this);
        homeSearchContent.setAdapter(homeSearchAdapter);
        homeSearchContent.setLayoutManager(layoutManager);
        homeSearchContent.setPullRefreshEnabled(false);
        homeSearchContent.setLoadingListener(new LoadingListener());
        homeSearchContent.setLoadingMoreEnabled(true);
        homeSearchContent.setLimitNumberToCallLoadMore(3);
        homeSearchContent.setFootViewText(mContext.getString(R.string.loading_note),"  ");



        homeSearchBack.setOnClickListener(this);
        homeSearchClose.setOnClickListener(this);
        homeSearchInput.addTextChangedListener(new SearchTextWatcher());
    }



    class LoadingListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            LogUtils.i("onLoadMore");
            if(mLastNoMoreDataFlag){

                //既然已经设置setNoMore(true)，就不会发起第二次加载更多
                return;
            }
            // fflag 1 makes the result get appended instead of replacing the list, and startPos
            // already points past the rows shown.
            requestSearch(searchName, 1);

        }


    }

    /**
     * fflag 0 replaces the list and any other value appends. Example: a first page of 10 rows
     * gives startPos 10 and keeps load-more open; a next page of 4 gives 14 rows and startPos 14,
     * and setNoMore(true) together with the flag ends paging for this query. The 10 matches the
     * size that requestSearch sends.
     */
    public void onHomeNameSearched(ArrayList<HomeSearchItem> items, int fflag){
        if (fflag == 0)
            homeSearchItems.clear();

        homeSearchItems.addAll(items);

        homeSearchAdapter.notifyDataSetChanged();

        startPos = homeSearchItems.size();
        homeSearchContent.refreshComplete();
        mLastNoMoreDataFlag = true;
        if (items.size() < 10){
            homeSearchContent.setNoMore(true);
            mLastNoMoreDataFlag = true;
        } else {
            mLastNoMoreDataFlag = false;
        }
    }

    /**
     * Marks the first row with this uid as followed. Rows without user_info are skipped.
     */
    public void onItemFocus(long uid){
        for(HomeSearchItem item : homeSearchItems){
            if (item.getUserInf() != null && item.getUserInf().getUid() == uid){
                item.setFocused();
                homeSearchAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Mirror of onItemFocus: the first row whose user uid matches is set to state 0 and the list
     * is redrawn; if no row matches, nothing changes.
     */
    public void onItemFocusCanceled(long uid){
        for(HomeSearchItem item : homeSearchItems){
            if (item.getUserInf() != null && item.getUserInf().getUid() == uid){
                item.setUnFocused();
                homeSearchAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.homeSearchBack){
            onHomeSearchBackClick();
        } else if (id == R.id.mSearchUserState) {
            // The tag is the HomeSearchItem the adapter bound to this row, and its current state
            // picks unfollow or follow. The row is not restyled here, only later through
            // onItemFocus or onItemFocusCanceled.
            HomeSearchItem searchItem = (HomeSearchItem) v.getTag();
            if (searchItem.getUserInf() == null) return;
            if (searchItem.isFocused()){
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        requestFocusCancel(searchItem);
                    }
                });
            } else {
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus(searchItem);
                    }
                });

            }
        }else if (id == R.id.mSearchUserItemIconLayout) {
            HomeSearchItem searchItem = (HomeSearchItem) v.getTag();
            if (searchItem.getUserInf() == null) return;
            // Rows without user info return early above, so only a real uid reaches the parent.
            mParent.onSearchBrowseUser(searchItem.getUserInf().getUid());
        }
    }

    public void onHomeSearchBackClick(){
        hide();
        mParent.onSearchBackClick();
    }

    /**
     * Clearing the input fires SearchTextWatcher, which resets searchName and startPos and sends a
     * search for the empty string.
     */
    public void hide(){
        mRootView.setVisibility(View.GONE);
        homeSearchItems.clear();
        homeSearchAdapter.notifyDataSetChanged();

        homeSearchInput.setText("");
    }

    /**
     * startPos is left as it is here; the next keystroke resets it to 0.
     */
    public void show(){
        mRootView.setVisibility(View.VISIBLE);
        searchName = "";

    }

    public boolean isShow(){
        return (mRootView.getVisibility() == View.VISIBLE);
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each text change resets the name and offset here, on the main thread that reads them,
            // and sends its own first-page request from a background thread.
            String name = s.toString();
            searchName = name;
            startPos = 0;
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the name captured at this change, not the field, so a later keystroke
                    // cannot alter this request's query.
                    requestSearch(name, 0);
                }
            });
            
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Reads startPos when it runs, on the background thread. The URL is the common API part plus
     * home, the common params and an action of search; the body adds user_name, start_pos and a
     * page size of 10 to the common post params.
     */
    private void requestSearch(String searchName, int fflag){
        String url = mUtils.getApiCommonPart() + "home" + mUtils.getApiCommonParams(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "search");
        url += mUtils.getQueryStr(params);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        postParams.put("user_name", searchName);
        postParams.put("start_pos", startPos);
        postParams.put("size", 10);
        NetController.getInstance().AsynPost(url, postParams, new HomeSearchCallback(mContext, fflag));
    }

    /**
     * Follows the item's user by posting to the mine endpoint with action focus, to_uid and
     * is_each 1.
     */
    private void requestFocus(HomeSearchItem item){
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "focus");
        url += mUtils.getQueryStr(params);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        postParams.put("to_uid", item.getUserInf().getUid());
        postParams.put("is_each", 1);
        // The trailing FocusPageSearch means a success is posted as "home_search_focus_succ".
        NetController.getInstance().AsynPost(url, postParams, new HomeSearchFocusCallback(mContext, item.getUserInf().getUid(), HomeSearchFocusCallback.FocusPageSearch));
    }

    private void requestFocusCancel(HomeSearchItem item){
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "focusCancel");
        url += mUtils.getQueryStr(params);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        postParams.put("to_uid", item.getUserInf().getUid());
        postParams.put("is_each", 0);
        // Cancel replies go to HomeSearchFocusCancelCallback, and FocusPageSearch makes its
        // success event home_search_focus_cancel_succ.
        NetController.getInstance().AsynPost(url, postParams, new HomeSearchFocusCancelCallback(mContext, item.getUserInf().getUid(), HomeSearchFocusCallback.FocusPageSearch));
    }
}
