/*
 * Runs a short timed voting panel inside a host LinearLayout. show() builds VoteItems from the
 * users and inflates a horizontal list. Flower taps come back through onUserVote, and votes from
 * others through userVoted. An external timer calls onReceiveTimerCountDown once per tick; each
 * tick flushes the local taps gathered since the previous tick, both to the VoteInterface parent
 * and as one statistics batch. When the countdown ends, or the close button is pressed, hide()
 * does a final flush and tears the views down. showFlag gates every entry point, so calls made
 * while hidden are ignored.
 */
package com.garvinix.cn.learnroom.discuss.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class VoteController  implements View.OnClickListener,UserVoteListener {

    private Context mContext;
    private LinearLayout mRootView;

    private TextView learnRoomVoteTime;
    private RecyclerView learnRoomVotedUserView;
    private View learnRoomVoteClose;
    private VoteInterface mParent;

    private VoteAdapter voteAdapter;
    private ArrayList<VoteItem> voteUsers;
    /**
     * True between show() and hide(); checked first in every public method that touches views or
     * items.
     */
    private boolean showFlag;

    private RoomConfig mRoomConfig;

    /**
     * Ticks elapsed since show(); the remaining time displayed is MaxSecond minus this.
     */
    private int showSeconds = 0;
    private int MaxSecond = 5;


    public VoteController(Context context, LinearLayout rootView, RoomConfig config, VoteInterface parent){
        this.mContext =  context;
        mRootView = rootView;
        mParent = parent;
        mRoomConfig = config;
    }

    /**
     * Must run after voteUsers is assigned, because the adapter keeps that exact list object.
     */
    private void init(){

        // Inflated without a parent and then added by hand; the child views are found through
        // mRootView, which hide() empties, so each show starts from a fresh layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.learnroom_user_vote,null);

        mRootView.addView(view);

        learnRoomVoteClose = mRootView.findViewById(R.id.learnRoomVoteClose);

        learnRoomVoteClose.setOnClickListener(this);

        learnRoomVoteTime = (TextView)mRootView.findViewById(R.id.learnRoomVoteTime);

        learnRoomVotedUserView = (RecyclerView)mRootView.findViewById(R.id.learnRoomVotedUserView);

        //水平滚动
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        learnRoomVotedUserView.setLayoutManager(manager);

        voteAdapter = new VoteAdapter(mContext, voteUsers, this);
        learnRoomVotedUserView.setAdapter(voteAdapter);
    }

    /**
     * Each call starts a new round with zeroed counts and a zeroed timer; userInfos must be
     * non-null.
     */
    public void show(ArrayList<Userinfo> userInfos){

        showFlag = true;
        voteUsers = new ArrayList<>();
        showSeconds = 0;

        mRootView.setVisibility(View.VISIBLE);

        for (Userinfo user: userInfos){
            VoteItem item = new VoteItem(user);
            voteUsers.add(item);
        }

        init();
    }

    public void hide(){

        // Makes hide idempotent, so a close tap and a timer expiry in the same round flush and
        // tear down only once.
        if (showFlag == false) return;

        showFlag = false;

        // Flushes before the list is cleared, so taps made since the last tick are still reported.
        sendSelfVotes();

        mRootView.removeAllViews();
        mRootView.setVisibility(View.GONE);
        //内部数据box清空
        voteUsers.clear();
        // Nulling the adapter makes later userVoted calls skip the refresh; showFlag already
        // blocks them before that.
        voteAdapter = null;
        learnRoomVotedUserView = null;
        learnRoomVoteClose = null;
        learnRoomVoteTime = null;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.learnRoomVoteClose){

            hide();
        }
    }

    /**
     * 用于接受数据，外部定时统计；
     */
    public void onReceiveTimerCountDown(){

        if (!showFlag)return;

        // With MaxSecond 5, ticks 1 to 5 show 4 down to 0, and the sixth tick hides the panel,
        // which sends any taps still pending.
        if ((MaxSecond-showSeconds) <=0 ) {
            hide();
            return;
        }

        // Each tick reports the taps made since the previous tick, so the server receives roughly
        // one batch per second rather than one per tap.
        sendSelfVotes();

        showSeconds++;
        // Example: the first tick moves showSeconds from 0 to 1 and shows 4.
        learnRoomVoteTime.setText(Integer.toString(MaxSecond-showSeconds));
    }

    /**
     * Sends each user's self-vote count gathered since the last flush and then resets it. For
     * example, three taps on uid 7 call onVoteUser(7, 3) and post [{"uid":7,"num":3}] with the
     * room id.
     */
    private void sendSelfVotes(){

        JsonArray ar= new JsonArray();

        for (VoteItem one:voteUsers){

            // Items without userinfo have no uid to report.
            if (one.getUserinfo() == null)continue;

            long self = one.getSelfVoteNum();

            if (self > 0){
                //向外部提交本次内容信息；
                mParent.onVoteUser(one.getUserinfo().getUid(),self);

                //复位自有个数
                one.restoreSelfVoteNum();


                JsonObject body = new JsonObject();
                body.addProperty("uid",one.getUserinfo().getUid());

                body.addProperty("num",self);

                ar.add(body);
            }

        }

        // Skips the statistics call when nobody was tapped during the interval.
        if (ar.size() > 0){
            StaticsController.getInstance().liveRoomUserVote(mContext,mRoomConfig.getRoomID(), ar.toString());
        }
    }

    public void onUserVote(long uid){

        if (!showFlag)return;

        userVoted(uid, 1, true);
    }

    /**
     * Adds num to the total of every item whose uid matches; a uid that appears twice in the list
     * updates both items. Only self votes also increase the pending count that sendSelfVotes
     * reports, so votes from others change only what is displayed.
     */
    public void userVoted(long uid, long num, boolean isSelf){

        LogUtils.i("userVoted uid = " + uid + " num = " + num );

        if (!showFlag)return;

        if (voteUsers == null) return;

        for (VoteItem one : voteUsers) {

            if (one.getUserinfo() == null)continue;

            if (one.getUserinfo().getUid() == uid) {
                one.addVoteNum(num);
                if (isSelf) {
                    one.addSelfVoteNum(num);
                }
            }
        }

        // Redraws the whole list, because matching items are not tracked by position.
        if (voteAdapter != null)
            voteAdapter.notifyDataSetChanged();
    }
}
