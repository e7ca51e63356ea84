/*
 * Drives a panel that lists the answers users picked for one question. show() clears the list,
 * makes the panel visible and starts a background POST carrying the question id.
 * AuthorViewAnswerCallback handles the reply and posts the parsed answers as an event.
 * showAnswers() then replaces the list contents, but only while the panel is still visible, so
 * visibility doubles as the "still interested" flag.
 */
package com.garvinix.cn.learnroom.discuss.question;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AuthorQuestionAnswerController implements View.OnClickListener{

    private Context mContext;
    private View rootView;
    private QuestionItem questionItem;

    private View learnRoomQuestionAnswerClose;

    private RecyclerView learnRoomQuestionAnswerList;
    /**
     * The same list object is handed to the adapter in the constructor, so it is only changed in
     * place and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<AuthorQuestionAnswerItem> answerItems;
    private AuthorQuestionAnswerAdapter answerAdapter;

    public AuthorQuestionAnswerController(Context context, View rootView) {
        answerItems = new ArrayList<>();
        mContext = context;
        this.rootView = rootView;
        learnRoomQuestionAnswerClose = rootView.findViewById(R.id.learnRoomQuestionAnswerClose);
        learnRoomQuestionAnswerClose.setOnClickListener(this);
        // A click listener makes the panel background clickable, so taps on it are consumed and
        // fall into the default branch of onClick.
        this.rootView.setOnClickListener(this);
        learnRoomQuestionAnswerList=this.rootView.findViewById(R.id.learnRoomQuestionAnswerList);
        LinearLayoutManager learnRoomQuestionAnswerListManager = new LinearLayoutManager(context);
        learnRoomQuestionAnswerListManager.setOrientation(RecyclerView.VERTICAL);
        learnRoomQuestionAnswerList.setLayoutManager(learnRoomQuestionAnswerListManager);
        answerAdapter = new AuthorQuestionAnswerAdapter(mContext, answerItems,this);
        learnRoomQuestionAnswerList.setAdapter(answerAdapter);
    }

    public void show(QuestionItem item) {
        questionItem = item;
        // Emptying the list before showing the panel keeps the previous question's answers from
        // appearing while the new request is in flight.
        answerItems.clear();
        answerAdapter.notifyDataSetChanged();
        answerAdapter.setQuestionItem(item);
        rootView.setVisibility(View.VISIBLE);
        // questionItem is assigned before this runnable starts, because requestAnswerData reads it
        // on the other thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestAnswerData();
            }
        });

    }

    public void showAnswers(ArrayList<AuthorQuestionAnswerItem> items) {
        // Answers that arrive after hide() are dropped. Otherwise they replace whatever
        // the list already holds.
        if(rootView.getVisibility() != View.VISIBLE){
            return;
        }
        answerItems.clear();
        answerItems.addAll(items);
        answerAdapter.notifyDataSetChanged();
    }


    /**
     * The URL is the common API part plus "meet", the common params, and then action=qaSelect as a
     * query string. The POST body is the common POST params plus question_id, and the reply goes
     * to AuthorViewAnswerCallback.
     */
    protected void requestAnswerData(){
        Utils u = Utils.getInstance();
        String requestUrl = u.getApiCommonPart() + "meet" + u.getApiCommonParams(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("action", "qaSelect");
        Map<String, Object> parameterMap = u.getApiCommonParamsPost(mContext);
        parameterMap.put("question_id", questionItem.getQuestionId());
        requestUrl += u.getQueryStr(map);
        NetController.getInstance().AsynPost(requestUrl, parameterMap, new AuthorViewAnswerCallback(mContext));
    }

    public void hide() {
        // Besides hiding the panel, this makes later showAnswers calls return early.
        rootView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.learnRoomQuestionAnswerClose:
                hide();
                break;
            default:
                break;
        }
    }
}
