/*
 * Drives the video picker panel: it wires the list, close button and search field, asks the "meet"
 * API for pages of ten videos and applies the results. show resets paging and requests the first
 * page, load-more requests the next page from startPos, and each search edit resets startPos and
 * requests a fresh page with addFlag 0. onReceiveVideos takes a fetched page with its request's
 * flag, replaces or appends items, updates the no-more state and moves startPos to the new item
 * count. Row and close clicks go to the VideoSelectInterface parent.
 */
package com.garvinix.cn.learnroom.mediaplayer.select;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoSelectController implements View.OnClickListener{

    private Context context;
    private View rootView;
    private VideoSelectInterface mParent;

    private RoomConfig roomConfig;

    private ImageView learnRoomSelectVideoClose;
    private XRecyclerView learnRoomSelectVideoListView;
    private VideoSelectAdapter videoSelectAdapter;
    private ArrayList<VideoSelectItem> videoSelectItems;
    private EditText learnRoomSelectVideoSearch;


    /**
     * Set when a page has fewer than 10 items; onLoadMore then sends no request until a full page
     * arrives.
     */
    private boolean mLastNoMoreDataFlag	= false;

    /**
     * Offset of the next request: set to the number of items held after each reply, and reset to 0
     * by show and by search.
     */
    private int startPos;
    /**
     * Empty or null selects the plain list action; any text selects the search action and is sent
     * as vod_name.
     */
    private String searchName = "";


    public VideoSelectController(Context context, View rootView, RoomConfig roomConfig, VideoSelectInterface parent){
        this.context = context;
        this.rootView = rootView;
        this.roomConfig = roomConfig;
        this.mParent = parent;
        videoSelectItems = new ArrayList<>();
        learnRoomSelectVideoClose = this.rootView.findViewById(R.id.learnRoomSelectVideoClose);
        learnRoomSelectVideoListView = this.rootView.findViewById(R.id.learnRoomSelectVideoListView);
        learnRoomSelectVideoSearch = this.rootView.findViewById(R.id.learnRoomSelectVideoSearch);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        learnRoomSelectVideoListView.setLayoutManager(linearLayoutManager);

        videoSelectAdapter = new VideoSelectAdapter(this.context, videoSelectItems, this);
        // Pull-to-refresh is off, which is why onRefresh does nothing.
        learnRoomSelectVideoListView.setPullRefreshEnabled(false);
        learnRoomSelectVideoListView.setAdapter(videoSelectAdapter);
        learnRoomSelectVideoListView.setLoadingListener(new LoadingListener());
        learnRoomSelectVideoListView.setRefreshProgressStyle(1);
        learnRoomSelectVideoListView.setLimitNumberToCallLoadMore(3);
        /**
         * 上拉提示语
         */
        learnRoomSelectVideoListView.setFootViewText(this.context.getString(R.string.loading_note), "  ");


        learnRoomSelectVideoClose.setOnClickListener(this);
        learnRoomSelectVideoSearch.addTextChangedListener(new SearchTextWatcher());
    }

    public void show(){
        // Reset before requesting so the first page starts at offset 0 and old results are gone
        // while it loads.
        startPos = 0;
        videoSelectItems.clear();
        videoSelectAdapter.notifyDataSetChanged();
        this.rootView.setVisibility(View.VISIBLE);
        // The request is built and sent off the UI thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestVideo(1);
            }
        });

    }

    /**
     * Touches the adapter and views, so it must run on the UI thread. Example: a first page of 10
     * sets setNoMore(false) and startPos 10; a following page of 4 is appended, sets
     * setNoMore(true) and startPos 14.
     */
    public void onReceiveVideos(ArrayList<VideoSelectItem> res, int addFlag)
    {
        LogUtils.i("VideoSelectController onReceiveVideo " + res.size());
        if(addFlag == 0){
            videoSelectItems.clear();
        }
        videoSelectItems.addAll(res);
        videoSelectAdapter.notifyDataSetChanged();
        // Ends the footer's loading state that load-more started.
        learnRoomSelectVideoListView.loadMoreComplete();
        if(res.size() < 10){
            learnRoomSelectVideoListView.setNoMore(true);
            mLastNoMoreDataFlag = true;
        }else
        {
            learnRoomSelectVideoListView.setNoMore(false);
            mLastNoMoreDataFlag = false;
        }

        startPos = videoSelectItems.size();

    }

    /**
     * Empties the shared list and notifies the adapter before dropping the adapter reference.
     */
    public void hide(){
        this.rootView.setVisibility(View.GONE);
        this.learnRoomSelectVideoClose = null;
        this.learnRoomSelectVideoListView = null;
        videoSelectItems.clear();
        videoSelectAdapter.notifyDataSetChanged();
        videoSelectAdapter = null;
    }



    /**
     * URL is the common part, "meet", the common params and a query string with the action; the
     * body adds start_pos, size, activity and room IDs to the common post params. addFlag goes to
     * the callback so the reply replaces (0) or appends.
     */
    protected void requestVideo(int addFlag){
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart()
                + "meet"
                + utils.getApiCommonParams(context);
        Map<String, Object> map = utils.getApiCommonParamsPost(context);
        map.put("start_pos", startPos);
        map.put("activity_id", roomConfig.getCourseID());
        map.put("room_id", roomConfig.getRoomID());
        // Page size; must match the fewer-than-10 check in onReceiveVideos that decides there is
        // no more data.
        map.put("size", 10);

        Map<String, String> queryParamsMap = new HashMap<>();
        if(searchName != null && searchName.length() != 0){
            queryParamsMap.put("action", "searchVod");
            map.put("vod_name", searchName);
        }else {
            queryParamsMap.put("action", "vodMaterialList");
        }
        url += utils.getQueryStr(queryParamsMap);
        NetController controller = NetController.getInstance();
        controller.AsynPost(url, map, new VideoSelectCallback(context, addFlag));
    }


    class LoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            LogUtils.i("onLoadMore mLastNoMoreDataFlag = " + mLastNoMoreDataFlag);
            // Stops a request after a short page, so the last page is not fetched again at the
            // same offset.
            if(mLastNoMoreDataFlag){
                return;
            }
            // addFlag 1 so the new page is appended to the items already shown.
            requestVideo(1);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.learnRoomSelectVideoPlayLayout){
            // The tag is the item bound to this row by the adapter; a null tag is ignored.
            VideoSelectItem video =  (VideoSelectItem) v.getTag();
            if(video != null){
                // Both play paths pass a beginTime of 0.
                mParent.onSelectPlayVideo(video.getPlayUrl(),video.getVideoType(), 0);

            }

        }else if(vid == R.id.learnRoomSelectVideoPlayBackLayout) {
            VideoSelectItem video = (VideoSelectItem) v.getTag();
            if (video != null) {
                mParent.onSelectPlayBackVideo(video.getPlayUrl(),video.getVideoType(), 0);
            }
        }else if(vid == R.id.learnRoomSelectVideoClose){
            // The panel is hidden before the parent is told it closed.
            hide();
            mParent.onSelectPlayVideoClose();
        }
    }



    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each text change sends its own request with addFlag 0, which replaces the list;
                // searchName and startPos are set inside the runnable, just before requestVideo
                // reads them.
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        searchName = s.toString();
                        startPos = 0;
                        requestVideo(0);
                    }
                });
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
