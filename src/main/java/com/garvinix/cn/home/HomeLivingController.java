/*
 * Drives the home screen's living-room banner. setLiveRooms keeps only rooms whose isShow() is
 * true. changeLivingContent picks one of them by index, fills in the avatar and title, and stores
 * the room as the view's tag. A click on the root view reads that tag back and hands the room to
 * HomeParentInterface.onLivingClick. setLiveRooms must run before changeLivingContent for anything
 * to show; with no visible rooms the banner is made invisible.
 */
package com.garvinix.cn.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

// 首页直播控制类。
public class HomeLivingController implements View.OnClickListener {
    private HomeParentInterface mParent;
    private CircleImageView homeLivingImg;
    private TextView homeLivingText;
    private Context mContext;
    private View rootView;
    /**
     * Filtered copy owned by this controller; the caller's list is not kept.
     */
    private ArrayList<HomeLivingRoom> livingRooms = new ArrayList<>();

    public HomeLivingController(Context context, View view, HomeParentInterface parentInterface) {
        mContext = context;
        rootView = view;
        homeLivingImg = (CircleImageView) view.findViewById(R.id.homeLivingImg);
        homeLivingText = (TextView) rootView.findViewById(R.id.homeLivingText);
        mParent = parentInterface;
        // The root view is the click target, so onClick acts only when its id is
        // R.id.homeLivingView.
        rootView.setOnClickListener(this);
    }

    public void setLiveRooms(ArrayList<HomeLivingRoom> livingRooms) {
        // Cleared first so that repeated calls replace the rooms rather than append to them.
        this.livingRooms.clear();
        for (HomeLivingRoom livingRoom : livingRooms) {
            if (livingRoom.isShow()) {
                this.livingRooms.add(livingRoom);
            }
        }
    }

    public void changeLivingContent(int index) {
        HomeLivingRoom livingRoom = findNextItem(index);
        if (livingRoom == null) {
            // INVISIBLE keeps the banner's layout space while hiding it.
            rootView.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            updateView(livingRoom);
            // The tag is what onClick later passes to the parent.
            rootView.setTag(livingRoom);
        }
    }

    private HomeLivingRoom findNextItem(int index) {
        int livingRoomSize = livingRooms.size();
        if (livingRoomSize == 0) {
            return null;
        }
        // Wraps the index round the list: with 3 rooms, index 7 picks room 1. The index must be
        // non-negative, because -1 % 3 is -1 and get(-1) throws.
        return livingRooms.get(index % livingRoomSize);
    }

    private void updateView(HomeLivingRoom livingRoom) {
        LogUtils.i("HomeLivingController updateView room = " + livingRoom);
        Glide.with(mContext).load(livingRoom.getUserInfo().getHeadimgurl()).into(homeLivingImg);
        homeLivingText.setText(livingRoom.getLivingMsg(mContext));
        homeLivingText.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homeLivingView:
                // The tag is set only by changeLivingContent, so a click before any room was shown
                // passes nothing to the parent.
                Object tag = view.getTag();
                if (tag != null) {
                    mParent.onLivingClick((HomeLivingRoom) tag);
                }
                break;
        }
    }
}
