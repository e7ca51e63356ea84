/*
 * Drives a small camera toolbar with two parts: a toggle that opens or folds a choice of two live
 * definition levels, and a camera switch button. Clicks update the isSelectState flag and pass
 * choices on to the DefinitionInterface parent. updateView then redraws from that flag and from
 * the level stored in the shared RoomConfig. show() and hide() only change the root view's
 * visibility, and show() also redraws it.
 */
package com.garvinix.cn.learnroom.discuss.definition;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;

public class DefinitionCameraController implements View.OnClickListener {

    private Context mContext;
    private View learnRoomCameraResoTitle;
    private ImageView learnRoomResoNormal;
    private ImageView learnRoomResoHigh;
    private ImageView learnRoomResoShow;
    private ImageView learnRoomCameraSwitch;
    private View mRootView;
    private long showSeconds = 0;

    /**
     * True while the two level buttons are unfolded. Only onClick changes it, so it keeps its
     * value across hide() and show().
     */
    private boolean isSelectState = false;
    private DefinitionInterface mParent;
    private RoomConfig mRoomConfig;

    /**
     * The root view must contain all five ids, because a listener is set on each lookup result
     * straight away. A missing id gives null, and the setOnClickListener call on it throws.
     */
    public DefinitionCameraController(Context mContext, View mRootView, RoomConfig roomConfig, DefinitionInterface parent) {
        this.mContext = mContext;
        this.mRootView = mRootView;
        learnRoomCameraResoTitle = mRootView.findViewById(R.id.learnRoomCameraResoTitle);
        learnRoomResoNormal = this.mRootView.findViewById(R.id.learnRoomResoNormal);
        learnRoomResoHigh = this.mRootView.findViewById(R.id.learnRoomResoHigh);
        learnRoomResoShow = this.mRootView.findViewById(R.id.learnRoomResoShow);
        learnRoomCameraSwitch = this.mRootView.findViewById(R.id.learnRoomCameraSwitch);
        learnRoomResoShow.setOnClickListener(this);
        learnRoomCameraSwitch.setOnClickListener(this);
        learnRoomResoNormal.setOnClickListener(this);
        learnRoomResoHigh.setOnClickListener(this);
        mParent = parent;
        mRoomConfig = roomConfig;
    }

    /**
     * Redraws everything from state: the flag picks folded or unfolded, and the stored level picks
     * the toggle's icon and which option looks pressed. A level equal to neither constant leaves
     * the icon and the pressed states as they were.
     */
    private void updateView() {
        if (isSelectState) {
            showSelectView();
        } else {
            hideSelectView();
        }
        int liveDefinitionLevel = mRoomConfig.getLiveDefinitionLevel();
        if (liveDefinitionLevel == RoomConfig.LiveDefinitionSuperVivid) {
            learnRoomResoShow.setBackgroundResource(R.drawable.learnroom_reso_high_show);
            learnRoomResoHigh.setPressed(true);
            learnRoomResoNormal.setPressed(false);
        } else if (liveDefinitionLevel == RoomConfig.LiveDefinitionVivid) {
            learnRoomResoShow.setBackgroundResource(R.drawable.learnroom_reso_normal_show);
            learnRoomResoHigh.setPressed(false);
            learnRoomResoNormal.setPressed(true);
        }
    }

    private void showSelectView() {
        learnRoomCameraResoTitle.setVisibility(View.VISIBLE);
        learnRoomResoNormal.setVisibility(View.VISIBLE);
        learnRoomResoHigh.setVisibility(View.VISIBLE);
        int liveDefinitionLevel = mRoomConfig.getLiveDefinitionLevel();
        if (liveDefinitionLevel == RoomConfig.LiveDefinitionSuperVivid) {
            learnRoomResoShow.setBackgroundResource(R.drawable.learnroom_reso_high_show);
        } else if (liveDefinitionLevel == RoomConfig.LiveDefinitionVivid) {
            learnRoomResoShow.setBackgroundResource(R.drawable.learnroom_reso_normal_show);
        }
    }

    private void hideSelectView() {
        learnRoomCameraResoTitle.setVisibility(View.GONE);
        learnRoomResoNormal.setVisibility(View.GONE);
        learnRoomResoHigh.setVisibility(View.GONE);
    }

    public void show() {
        showSeconds = 0;
        mRootView.setVisibility(View.VISIBLE);
        updateView();
    }

    public void showDefinitionSwitch() {
        learnRoomResoShow.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the toggle keeps its place in the layout, while
     * hideCameraSwitch removes its button from the layout entirely.
     */
    public void hideDefinitionSwitch() {
        learnRoomResoShow.setVisibility(View.INVISIBLE);
    }

    public void showCameraSwitch() {
        learnRoomCameraSwitch.setVisibility(View.VISIBLE);
    }

    public void hideCameraSwitch() {
        learnRoomCameraSwitch.setVisibility(View.GONE);
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toggle only flips the flag, for example from folded to unfolded, and does not notify
        // the parent.
        if (id == R.id.learnRoomResoShow) {
            isSelectState = !isSelectState;
            updateView();
        } else if (id == R.id.learnRoomResoNormal) {
            isSelectState = false;
            // The parent is told first, and updateView then reads the level back from mRoomConfig.
            // So the highlight shows the new choice only if the parent has stored it there by
            // then.
            mParent.onDefinitionChange(RoomConfig.LiveDefinitionVivid);
            updateView();
        } else if (id == R.id.learnRoomResoHigh) {
            isSelectState = false;
            mParent.onDefinitionChange(RoomConfig.LiveDefinitionSuperVivid);
            updateView();
        } else if (id == R.id.learnRoomCameraSwitch) {
            mParent.onCameraSwitch();
        }
    }

}
