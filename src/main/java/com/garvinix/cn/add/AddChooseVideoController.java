/*
 * Runs the screen for picking one HomeVideoItem from a list the server returns. Building the
 * controller fires a POST for that list, and the reply travels through AddChooseVideoListCallback
 * and the event bus. The items arrive later through updateVideoList, which appends them to the
 * list it shares with the adapter. onClick handles tile taps, back and finish as the album picker
 * does, and reports the choice through onAddActVideoChoose.
 */
package com.garvinix.cn.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddChooseVideoController implements View.OnClickListener {

    private View mRootView;
    private Context mContext;
    private ArrayList<HomeVideoItem> mVideoItems;
    private AddChooseVideoAdapter mVideoAdapter;
    private GridView mAddChooseVideoGrid;
    private TextView mAddChooseVideoFinish;
    private ImageView mHeaderLeft;
    private int mCurrentSelect;
    private AddParentInterface mParent;

    public AddChooseVideoController(Context context, View root, AddParentInterface parent) {
        mContext = context;
        mRootView = root;
        mParent = parent;
        mHeaderLeft = mRootView.findViewById(R.id.mHeaderLeft);
        mAddChooseVideoGrid = mRootView.findViewById(R.id.mAddChooseVideoGrid);
        mAddChooseVideoFinish = mRootView.findViewById(R.id.mAddChooseVideoFinish);
        mVideoItems = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mVideoAdapter = new AddChooseVideoAdapter(mContext, inflater, mVideoItems, this);
        mAddChooseVideoGrid.setAdapter(mVideoAdapter);
        // The request goes through ThreadUtils.runOnSubThread instead of a direct call. The
        // results come back later through the callback, not from this call.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestHomeVideoList();
            }
        });
        mHeaderLeft.setOnClickListener(this);
        mAddChooseVideoFinish.setOnClickListener(this);
    }

    private void requestHomeVideoList() {
        Utils utils = Utils.getInstance();
        // The URL is the common API base, then "activity" and the common params, then action=myVod
        // from getQueryStr appended.
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("action", "myVod");
        String queryStr = utils.getQueryStr(queryMap);
        url = url + queryStr;
        Map<String, Object> jsonMap = utils.getApiCommonParamsPost(mContext);
        // Asks for one page only: up to 200 items from offset 0.
        jsonMap.put("start_pos", 0);
        jsonMap.put("size", 200);
        // Returns at once; the callback posts the parsed items as an AddEventVideoListSucc event.
        NetController.getInstance().AsynPost(url, jsonMap, new AddChooseVideoListCallback(mContext));
    }

    public void updateVideoList(ArrayList<HomeVideoItem> items) {
        // Appends without clearing, so each call adds to what is shown: two deliveries of 5 items
        // give 10 tiles. The selection index is left as it was.
        mVideoItems.addAll(items);
        mVideoAdapter.notifyDataSetChanged();
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mAddChoseVideoItem) {
            int pos = (int) v.getTag();
            mCurrentSelect = pos;
            mVideoAdapter.updateSelectPos(pos);
            mAddChooseVideoFinish.setActivated(true);
        } else if (id == R.id.mHeaderLeft) {
            hide();
        } else if (id == R.id.mAddChooseVideoFinish) {
            // Finish stays inactive until a tile is tapped, so mCurrentSelect holds a tapped
            // position whenever it is read here.
            if (!v.isActivated()) {
                return;
            }
            HomeVideoItem item = mVideoItems.get(mCurrentSelect);
            // The parent receives the item itself, not its index.
            mParent.onAddActVideoChoose(item);
            hide();
        }
    }
}
