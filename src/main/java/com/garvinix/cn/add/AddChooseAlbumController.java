/*
 * Runs a grid screen where the user picks one video from a VideoInfo list and confirms it to the
 * parent. The controller owns the list and shares it with the adapter it builds, so
 * updateVideoList edits it in place and the adapter redraws. Tile clicks, the back header and the
 * finish button all come back through onClick: a tile click records the index and activates
 * finish, and finish hands that item to the parent and hides the screen.
 */
package com.garvinix.cn.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.media.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddChooseAlbumController implements View.OnClickListener {

    private View mRootView;
    private Context mContext;
    private ArrayList<VideoInfo> mVideoItems;
    private AddChooseAlbumAdapter mVideoAdapter;
    private GridView mAddChooseVideoGrid;
    private TextView mAddChooseVideoFinish;
    private ImageView mHeaderLeft;
    /**
     * Index into mVideoItems of the last tapped tile; read only when finish is activated.
     */
    private int mCurrentSelect;
    private AddParentVideoInterface mParent;

    public AddChooseAlbumController(Context context, View root, AddParentVideoInterface parent) {
        mContext = context;
        mRootView = root;
        mParent = parent;
        mHeaderLeft = mRootView.findViewById(R.id.mHeaderLeft);
        mAddChooseVideoGrid = mRootView.findViewById(R.id.mAddChooseVideoGrid);
        mAddChooseVideoFinish = mRootView.findViewById(R.id.mAddChooseVideoFinish);
        mVideoItems = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mVideoAdapter = new AddChooseAlbumAdapter(mContext, inflater, mVideoItems, this);
        mAddChooseVideoGrid.setAdapter(mVideoAdapter);
        mHeaderLeft.setOnClickListener(this);
        mAddChooseVideoFinish.setOnClickListener(this);
    }

    private void requestHomeVideoList() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("action", "myVod");
        String queryStr = utils.getQueryStr(queryMap);
        url = url + queryStr;
        Map<String, Object> jsonMap = utils.getApiCommonParamsPost(mContext);
        jsonMap.put("start_pos", 0);
        jsonMap.put("size", 200);
        NetController.getInstance().AsynPost(url, jsonMap, new AddChooseVideoListCallback(mContext));
    }

    /**
     * Replaces the list: each opening of the album delivers all its videos again.
     */
    public void updateVideoList(ArrayList<VideoInfo> items) {
        mVideoItems.clear();
        mVideoItems.addAll(items);
        // The old index no longer matches the new list, so a tile must be chosen again.
        mAddChooseVideoFinish.setActivated(false);
        mVideoAdapter.updateSelectPos(AdapterView.INVALID_POSITION);
    }

    /**
     * Redraws tiles from the current list without touching the selection or the finish button.
     */
    public void updateVideoAlbum() {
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
            // The tag set by the adapter is the tile's position, so tapping the fourth tile gives
            // 3.
            int pos = (int) v.getTag();
            mCurrentSelect = pos;
            mVideoAdapter.updateSelectPos(pos);
            // Activation doubles as the flag that a tile has been chosen; the finish branch below
            // checks it.
            mAddChooseVideoFinish.setActivated(true);
        } else if (id == R.id.mHeaderLeft) {
            // Back only hides the screen; the parent is not told.
            hide();
        } else if (id == R.id.mAddChooseVideoFinish) {
            // Before any tile is tapped, or after updateVideoList resets the list, finish is
            // inactive and the press is ignored, so a stale mCurrentSelect is not read.
            if (!v.isActivated()) {
                return;
            }
            // With mCurrentSelect at 3 this passes the fourth VideoInfo to the parent before the
            // screen hides.
            VideoInfo item = mVideoItems.get(mCurrentSelect);
            mParent.onAddVideoAlbumChoose(item);
            hide();
        }
    }
}
