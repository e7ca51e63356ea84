/*
 * Owns the learn room's list of visiting users and the views that show it: a horizontal
 * RecyclerView fed by VisitAdapter, a count label and a "more" marker. Received user lists, joins,
 * leaves and edits change that shared list in place, and most then call updateView to refresh the
 * adapter and labels. The total passed to onReceiveVisitNum only drives the "more" marker. It
 * takes effect at the next updateView call, such as onInitFinish.
 */
package com.garvinix.cn.learnroom.visit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

public class VisitController {
    private Context mContext;

    private ArrayList<Userinfo> visitUserItems;
    private RecyclerView learnRoomVisitUserView;

    private TextView learnRoomVisitNum;
    private TextView learnRoomVisitMore;

    private VisitAdapter learnRoomVisitAdapter;
    /**
     * Compared with the reported total visitUserNum, not with the size of the local list.
     */
    private final int MaxCanShowVisitUserNum = 6;

    private int visitUserNum;

    public VisitController(LearnRoomActivity context) {
        mContext = context;
        visitUserItems = new ArrayList<>();
        learnRoomVisitNum = context.findViewById(R.id.learnRoomVisitNum);
        learnRoomVisitMore = context.findViewById(R.id.learnRoomVisitMore);
        learnRoomVisitUserView = context.findViewById(R.id.learnRoomVisitUsers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        learnRoomVisitUserView.setLayoutManager(layoutManager);
        learnRoomVisitAdapter = new VisitAdapter(mContext,visitUserItems);
        learnRoomVisitUserView.setAdapter(learnRoomVisitAdapter);
    }

    /**
     * The label counts the local list, for example note "(3)" for three users. The "more" marker
     * turns visible once the reported total reaches 6, even when fewer users are listed.
     */
    public void updateView(){
        learnRoomVisitAdapter.notifyDataSetChanged();
        String visitNote = mContext.getString(R.string.learnroom_visit_note);
        int show_num = visitUserItems.size();
        learnRoomVisitNum.setText(visitNote + "(" + show_num  + ")");
        if(visitUserNum >= MaxCanShowVisitUserNum) {
            learnRoomVisitMore.setVisibility(View.VISIBLE);
        }else {
            learnRoomVisitMore.setVisibility(View.INVISIBLE);
        }
    }

    public void onReceiveVisitUsers(ArrayList<Userinfo> users) {
        LogUtils.i("VisitController onReceiveVisitUsers: " + users);
        // Appends without a uid check, unlike onUserAdd.
        visitUserItems.addAll(users);
        updateView();
    }

    public void onReceiveVisitNum(int num){
        LogUtils.i("num = " + num);
        visitUserNum = num;
    }

    public void onUserAdd(Userinfo user) {
        for(Userinfo u : visitUserItems) {
            // A user already listed under this uid is ignored, and no redraw happens.
            if(user.getUid() == u.getUid()){
                return;
            }
        }

        visitUserItems.add(user);
        updateView();
    }

    public void onUserDel(long uid){
        for(int i =0; i < visitUserItems.size() ; i++){
            Userinfo u = visitUserItems.get(i);
            if(u.getUid() == uid){
                visitUserItems.remove(i);
                // Stepping back after a removal stops the element that shifted into slot i from
                // being skipped, so every entry with this uid is removed.
                i--;
            }
        }
        updateView();
    }

    /**
     * Updates matching entries in place but does not call updateView, so the change appears only
     * at the next refresh.
     */
    public void onUserUpdate(Userinfo user){
        for(int i = 0; i< visitUserItems.size(); i++) {
            Userinfo u = visitUserItems.get(i);
            if(u.getUid() == user.getUid()){
                u.setHeadimgurl(user.getHeadimgurl());
                u.setName(user.getName());
            }
        }
    }

    public void onInitFinish(){
        updateView();
    }

}
