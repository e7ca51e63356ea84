/*
 * Drives the three-place top-rank strip of a room. The constructor wraps the three slot layouts in
 * UserRankTopView. updateRankTop sends a flowerRank request for the first three ranks of the room,
 * and the reply comes back through UserRankTopCallback as an event, not as a return value. show
 * fills the slots by each item's rank number, hide hides every slot and the strip, and clicks on
 * the strip go to the listener.
 */
package com.garvinix.cn.learnroom.discuss.rank;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserRankTopController implements View.OnClickListener{
    /**
     * These rank numbers are compared with each item's getRankNumber to pick its slot.
     */
    private final int RankOne = 1;
    private final int RankTwo = 2;
    private final int RankThree = 3;

    private Context mContext;
    private View mRootView;
    private TextView learnRankTitle;
    private UserRankTopView learnRankOne;
    private UserRankTopView learnRankTwo;
    private UserRankTopView learnRankThree;
    /**
     * Holds a copy of the list passed to the last show call.
     */
    private ArrayList<UserRankItem> rankUsers;
    private UserTopRankListener topRankListener;
    private RoomConfig roomConfig;

    public UserRankTopController(Context context, View rootView, RoomConfig config,UserTopRankListener listener){
        mContext = context;
        mRootView = rootView;
        roomConfig = config;

        learnRankTitle = mRootView.findViewById(R.id.learnRankTopTitle);

        View level1View = mRootView.findViewById(R.id.learnRankOne);
        learnRankOne = new UserRankTopView(mContext,level1View);

        View level2View = mRootView.findViewById(R.id.learnRankTwo);
        learnRankTwo = new UserRankTopView(mContext,level2View);

        View level3View = mRootView.findViewById(R.id.learnRankThree);
        learnRankThree = new UserRankTopView(mContext,level3View);

        rankUsers = new ArrayList<>();

        // The listener is set on the root, but onClick forwards a click only when the clicked view
        // has the matching id.
        mRootView.setOnClickListener(this);
        topRankListener = listener;
    }

    public void show(ArrayList<UserRankItem> userRankItems){
        mRootView.setVisibility(View.VISIBLE);

        // Clearing before adding makes the list mirror only the latest call. A null argument makes
        // addAll throw a NullPointerException.
        rankUsers.clear();
        rankUsers.addAll(userRankItems);
        // For example, items ranked 1 and 3 update and show slots one and three. Slot two keeps
        // its earlier content and visibility, and ranks outside 1 to 3 are ignored.
        for (UserRankItem item : userRankItems) {
            switch (item.getRankNumber()) {
                case RankOne:
                    learnRankOne.setUserInfo(item.getUserInfo(),item.getRankNumber());
                    learnRankOne.show();
                    break;
                case RankTwo:
                    learnRankTwo.setUserInfo(item.getUserInfo(),item.getRankNumber());
                    learnRankTwo.show();
                    break;
                case RankThree:
                    learnRankThree.setUserInfo(item.getUserInfo(),item.getRankNumber());
                    learnRankThree.show();
                    break;
            }
        }
    }

    public void hide(){
        learnRankOne.hide();
        learnRankTwo.hide();
        learnRankThree.hide();
        // INVISIBLE hides the strip but keeps its layout space.
        mRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A click reaches the listener only if the root view carries the learnRankTopLayout id.
        if (v.getId() == R.id.learnRankTopLayout){
            topRankListener.onTopRankClick();
        }
    }


    public void updateRankTop() {
        // The request is built and sent inside ThreadUtils.runOnSubThread rather than on the
        // calling thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestRankTopData();
            }
        });
    }

    protected void requestRankTopData() {
        Utils utils = Utils.getInstance();
        // The base URL is the common API part, then "meet", then the common query parameters. The
        // action is appended afterwards through getQueryStr.
        String baseUrl =  utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(mContext);

        Map<String, String> queryParams = new HashMap();
        queryParams.put("action", "flowerRank");
        Map<String, Object> postParams = utils.getApiCommonParamsPost(mContext);
        postParams.put("room_id", roomConfig.getRoomID());
        // Start position 0 with size 3 asks for the first three ranks, one for each slot.
        postParams.put("start_pos", 0);
        postParams.put("size", 3);

        String url = baseUrl + utils.getQueryStr(queryParams);
        // Each request gets a new callback that holds the context for error reporting.
        NetController.getInstance().AsynPost(url,postParams,new UserRankTopCallback(mContext));
    }
}
