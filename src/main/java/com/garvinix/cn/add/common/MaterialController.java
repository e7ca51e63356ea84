/*
 * Drives a two-level material picker: a horizontal list of categories and a vertical, paged list
 * of the selected category's content items. The constructor wires both lists and starts the
 * category request on a sub thread. The network callbacks post their decoded lists as events
 * tagged with this controller's page, rather than calling back into it, so setCategoryList and
 * addContents take results that arrive from outside. mCategoryList and mContentList are the lists
 * handed to the adapters, so every change to them is followed by notifyDataSetChanged. Picking a
 * content item passes it to the listener and hides the panel.
 */
package com.garvinix.cn.add.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click handler for the cancel button and for the item views built by both adapters,
 * and as the load-more listener of the content list.
 */
public class MaterialController implements View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * The page value only decides which event class and event name the callbacks post.
     */
    public static final int PageAddVideo = 0;
    public static final int PageClockInVideo = 1;

    private RecyclerView mAddVideoMaterialTitleListView;
    private XRecyclerView mAddVideoMaterialContentListView;
    private TextView mAddVideoMaterialContentCancel;
    private ArrayList<MaterialCategoryItem> mCategoryList = new ArrayList<MaterialCategoryItem>();
    /**
     * Index into mCategoryList of the category shown; updateView checks it against the list size.
     */
    private int mCurrentCategoryPos = 0;
    /**
     * Position in mContentList of the last picked item, valid only while mSelectedCategoryPos is
     * that item's category.
     */
    private int mCurrentContentPos = 0;
    /**
     * Category where the last pick happened; NO_POSITION until the first pick, so no content row
     * is highlighted at first.
     */
    private int mSelectedCategoryPos = RecyclerView.NO_POSITION;
    /**
     * Category whose next page was last requested, compared in addContents to drop pages that
     * arrive after the user switched.
     */
    private MaterialCategoryItem mLoadingCategoryItem;
    private ArrayList<MaterialContentItem> mContentList = new ArrayList<MaterialContentItem>();
    private View mRootView;
    private Context mContext;
    private int mCurrentPage; //哪个页面的material，一个页面的紫草是独立的
    private OnContentSelectListener mListener;
    private MaterialCategoryAdapter mCategoryAdapter;
    private MaterialContentAdapter mContentAdapter;
    /**
     * Null until a non-empty category list has arrived, which makes load-more and addContents do
     * nothing.
     */
    private MaterialCategoryItem mCurrentCategoryItem;

    /**
     * The view must contain the three ids looked up below; the adapters are set before updateView
     * because it notifies them.
     */
    public MaterialController(Context context, View view, OnContentSelectListener listener, int page) {
        mContext = context;
        mRootView = view;
        mCurrentPage = page;
        mListener = listener;

        mAddVideoMaterialTitleListView = mRootView.findViewById(R.id.mAddVideoMaterialTitleListView);
        mAddVideoMaterialContentListView = mRootView.findViewById(R.id.mAddVideoMaterialContentListView);
        mAddVideoMaterialContentCancel = mRootView.findViewById(R.id.mAddVideoMaterialContentCancel);


        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(mContext);
        categoryLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mAddVideoMaterialTitleListView.setLayoutManager(categoryLayoutManager);
        mCategoryAdapter = new MaterialCategoryAdapter(mContext, mCategoryList, this);
        mAddVideoMaterialTitleListView.setAdapter(mCategoryAdapter);

        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(mContext);
        contentLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mContentAdapter = new MaterialContentAdapter(mContext, mContentList, this);
        mAddVideoMaterialContentListView.setLayoutManager(contentLayoutManager);
        mAddVideoMaterialContentListView.setAdapter(mContentAdapter);
        // Only load-more is used; onRefresh is left empty to match.
        mAddVideoMaterialContentListView.setPullRefreshEnabled(false);
        mAddVideoMaterialContentListView.setLoadingListener(this);
        mAddVideoMaterialContentCancel.setOnClickListener(this);

        // The category list is still empty here, so this only clears the content list and returns.
        updateView();

        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestMaterial();
            }
        });
    }

    /**
     * Asks the "home" endpoint with action fieldTemplate and the common post body;
     * MaterialFieldCallback decodes the categories for this page.
     */
    private void requestMaterial() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "home" + utils.getApiCommonParams(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("action", "fieldTemplate");
        String requestUrl = url + utils.getQueryStr(params);
        Map<String, Object> postParams = utils.getApiCommonParamsPost(mContext);
        NetController netController = NetController.getInstance();
        netController.AsynPost(requestUrl, postParams, new MaterialFieldCallback(mContext, mCurrentPage));
    }

    /**
     * Rebuilds the visible content list from the selected category's cached items. The list is
     * cleared before the range check, so with no categories it stays empty and the adapters are
     * not notified.
     */
    private void updateView() {
        mContentList.clear();
        if (mCurrentCategoryPos >= mCategoryList.size()) {
            return;
        }
        mCurrentCategoryItem = mCategoryList.get(mCurrentCategoryPos);
        if (mCurrentCategoryItem.getContentList() != null) {
            mContentList.addAll(mCurrentCategoryItem.getContentList());
        }
        mCategoryAdapter.setCurrentSelect(mCurrentCategoryPos);

        mContentAdapter.notifyDataSetChanged();
        mCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so a second call adds the categories again.
     */
    public void setCategoryList(ArrayList<MaterialCategoryItem> list) {
        mCategoryList.addAll(list);
        updateView();
    }

    public void addContents(ArrayList<MaterialContentItem> list) {
        LogUtils.i("size = " + list.size());
        // A page requested for a category that is no longer selected is dropped.
        if (mLoadingCategoryItem != null && mLoadingCategoryItem != mCurrentCategoryItem) {
            mAddVideoMaterialContentListView.loadMoreComplete();
            return;
        }
        // A null current category or an empty page marks the list as ended.
        if (mCurrentCategoryItem == null || list.size() == 0) {
            mAddVideoMaterialContentListView.loadMoreComplete();
            mAddVideoMaterialContentListView.setNoMore(true);
            return;
        }
        // Items are added to both the category's cache and the visible list, so switching back to
        // this category keeps loaded pages.
        mCurrentCategoryItem.getContentList().addAll(list);
        mContentList.addAll(list);

        // The page size asked for is 10, so a shorter page is the last one; for example 7 items
        // sets no-more.
        if (list.size() < 10) {
            mAddVideoMaterialContentListView.setNoMore(true);
        }
        mContentAdapter.notifyDataSetChanged();
        mAddVideoMaterialContentListView.loadMoreComplete();
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
        // Reloads the content list from the cache, since the selection may have changed while
        // hidden.
        updateView();
    }

    public void hide() {
        // INVISIBLE keeps the panel's layout space.
        mRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int nId = v.getId();
        if (nId == R.id.mAddVideoMaterialContentCancel) {
            hide();
        } else if (nId == R.id.mAddActMaterialItemLayout) {
            // The old content highlight comes back only when returning to the category where the
            // pick was made; any other category shows none.
            mCurrentCategoryPos = (int) v.getTag(R.string.add_video_material_category_pos);
            mContentAdapter.setCurrentSelect(mCurrentCategoryPos == mSelectedCategoryPos
                    ? mCurrentContentPos : RecyclerView.NO_POSITION);
            // Paging ended for the previous category must not block the new one.
            mAddVideoMaterialContentListView.setNoMore(false);
            updateView();

        } else if (nId == R.id.mAddVideoMaterialContentLayout) {
            // The tag is a position in mContentList, which is the selected category's cache.
            mCurrentContentPos = (int) v.getTag(R.string.add_video_material_content_id);
            mSelectedCategoryPos = mCurrentCategoryPos;
            mContentAdapter.setCurrentSelect(mCurrentContentPos);
            MaterialContentItem item = mContentList.get(mCurrentContentPos);
            mListener.onContentSelect(item);
            hide();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        requestMaterialMore();
    }

    /**
     * Requests the next page of the current category from the "vod" endpoint with action tempList.
     */
    private void requestMaterialMore() {
        if (mCurrentCategoryItem == null) {
            return;
        }
        // The offset is the number of cached items, e.g. 20 cached asks from 20; a null or empty
        // cache falls back to 10.
        int start_post = 10;
        if (mCurrentCategoryItem.getContentList() != null
                && mCurrentCategoryItem.getContentList().size() > 0) {
            start_post = mCurrentCategoryItem.getContentList().size();
        }
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("action", "tempList");
        String requestUrl = url + utils.getQueryStr(params);
        Map<String, Object> postParams = utils.getApiCommonParamsPost(mContext);
        postParams.put("field", mCurrentCategoryItem.getName());
        // This size of 10 is the same limit addContents tests against to find the last page.
        postParams.put("size", 10);
        postParams.put("start_post", start_post);
        // Set before the request so addContents can tell which category the page was asked for.
        mLoadingCategoryItem = mCurrentCategoryItem;
        NetController netController = NetController.getInstance();
        netController.AsynPost(requestUrl, postParams, new MaterialFieldMoreCallback(mContext, mCurrentPage));
    }
}
