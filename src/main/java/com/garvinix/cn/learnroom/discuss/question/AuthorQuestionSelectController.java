/*
 * Manages the author's question-picking panel inside a RelativeLayout. show() inflates a fresh
 * copy of the layout, wires the list adapter and creates a nested AuthorQuestionAnswerController.
 * hide() removes the views and nulls those references, so anything called between hide() and the
 * next show() must handle nulls. Row clicks arrive tagged with a question id or a QuestionItem and
 * are passed on to the AuthorChooseQuestionInterface. Timer ticks count the seconds since a
 * question was chosen, until its answer is published.
 */
package com.garvinix.cn.learnroom.discuss.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import java.util.ArrayList;

public class AuthorQuestionSelectController implements View.OnClickListener{
    private RelativeLayout mRootView;
    private Context mContext;
    private AuthorChooseQuestionInterface mTeacherChooseInterface;

    private View learnRoomQuestionSelectClose;
    private View learnRoomQuestionSelectTimeLayout;
    private TextView learnRoomQuestionSelectTime;
    private RecyclerView learnRoomQuestionSelectListView;

    private AuthorQuestionAdapter authorQuestionAdapter;
    /**
     * This list outlives hide(); init gives the same list to each new adapter, so questions from
     * earlier calls are shown again after a later show().
     */
    private ArrayList<QuestionItem> questionItems;

    /**
     * true from choosing a question until publishing its answer, and reset by init; it gates both
     * the counting and the timer display.
     */
    private boolean mIsSelected;

    private AuthorQuestionAnswerController authorQuestionAnswerController;
    private int mCurrentSecond;
    public AuthorQuestionSelectController(Context context, RelativeLayout root,
                                          AuthorChooseQuestionInterface chooseQuestionInterface) {
        mIsSelected = false;
        mContext = context;
        mRootView = root;
        mTeacherChooseInterface = chooseQuestionInterface;
        questionItems = new ArrayList<>();
    }

    private void init() {
        mIsSelected = false;
        mCurrentSecond = 0;
        // Each show() inflates a new copy, and hide() calls removeAllViews, so copies do not stack
        // up.
        mRootView.addView(LayoutInflater.from(mContext).inflate(R.layout.learnroom_author_question_select, null));
        learnRoomQuestionSelectTimeLayout = mRootView.findViewById(R.id.learnRoomQuestionSelectTimeLayout);
        learnRoomQuestionSelectTime = (TextView) mRootView.findViewById(R.id.learnRoomQuestionSelectTime);
        learnRoomQuestionSelectClose = mRootView.findViewById(R.id.learnRoomQuestionSelectClose);
        learnRoomQuestionSelectClose.setOnClickListener(this);
        learnRoomQuestionSelectListView = (RecyclerView) mRootView.findViewById(R.id.learnRoomQuestionSelectListView);
        LinearLayoutManager learnRoomQuestionSelectListViewManager = new LinearLayoutManager(mContext);
        learnRoomQuestionSelectListViewManager.setOrientation(RecyclerView.VERTICAL);
        learnRoomQuestionSelectListView.setLayoutManager(learnRoomQuestionSelectListViewManager);
        authorQuestionAdapter = new AuthorQuestionAdapter(mContext, questionItems, this);
        learnRoomQuestionSelectListView.setAdapter(authorQuestionAdapter);

        // The answer panel lives inside the freshly inflated layout, so a new answer controller is
        // built on every show().
        View teacherQuestionAnswerView = mRootView.findViewById(R.id.learnRoomQuestionAnswerLayout);
        authorQuestionAnswerController = new AuthorQuestionAnswerController(mContext, teacherQuestionAnswerView);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learnRoomQuestionSelectClose:
                mTeacherChooseInterface.onTeacherCloseQuestion();
                hide();
                break;
            case R.id.mLearnRoomChooseQuestion:
                // The adapter must set this row's tag to a Long; the cast unboxes it.
                long chooseId = (long) v.getTag();
                authorQuestionAdapter.updateCurrentQuestionId(chooseId);
                mTeacherChooseInterface.onTeacherChooseQuestion(chooseId);
                mIsSelected = true;
                // Restarting at 0 means the next tick displays "1".
                mCurrentSecond = 0;
                break;
            case R.id.mLearnRoomChoosePubAnswer:
                long pubAnswerId = (long)v.getTag();
                authorQuestionAdapter.updateCurrentPubAnswerQuestionId(pubAnswerId);
                mTeacherChooseInterface.onTeacherPublishQuestionAnswer(pubAnswerId);
                // Publishing stops the counter, and the next tick hides the time display.
                mIsSelected = false;
                break;
            case R.id.mLearnRoomChooseViewAnswer:
                QuestionItem questionItem = (QuestionItem) v.getTag();
                authorQuestionAnswerController.show(questionItem);
                break;
            default:
                break;
        }
    }

    public void onQuestionUpdated(ArrayList<QuestionItem> items){
        // Appends to the list shared with the adapter without clearing it, so every call adds to
        // what earlier calls delivered.
        questionItems.addAll(items);
    }

    public void showAnswers(ArrayList<AuthorQuestionAnswerItem> items) {
        // The controller is null before the first show() and after hide(); answers arriving then
        // are dropped.
        if (authorQuestionAnswerController == null) {
            return;
        }
        authorQuestionAnswerController.showAnswers(items);
    }


    public void show() {
        init();
        mRootView.setVisibility(View.VISIBLE);
        // The answer panel starts hidden, which also keeps showAnswers from filling it until a
        // question is opened.
        authorQuestionAnswerController.hide();

    }

    public void hide() {
        mRootView.removeAllViews();
        mRootView.setVisibility(View.INVISIBLE);
        learnRoomQuestionSelectClose = null;
        learnRoomQuestionSelectTimeLayout = null;
        learnRoomQuestionSelectListView = null;
        authorQuestionAdapter = null;
        authorQuestionAnswerController = null;

    }

    /**
     * Called once per timer tick. Example: after a question is chosen, the first tick makes
     * mCurrentSecond 1 and shows "1". After the answer is published, mIsSelected is false, the
     * count stops and the display is hidden.
     */
    public void onReceiveTimerCountDown() {
        if (mIsSelected) {
            mCurrentSecond++;
        }
        updateView();
    }

    private void updateView() {
        // hide() nulls the layout reference, so ticks change no views until the next show().
        if (learnRoomQuestionSelectTimeLayout == null
                || learnRoomQuestionSelectTime == null) {
            return;
        }
        // Covers the moment right after choosing a question, before the first tick, when the count
        // is still 0.
        if (!mIsSelected || mCurrentSecond <= 0) {
            learnRoomQuestionSelectTimeLayout.setVisibility(View.INVISIBLE);

            learnRoomQuestionSelectTime.setText("");
            return;
        }
        learnRoomQuestionSelectTimeLayout.setVisibility(View.VISIBLE);
        learnRoomQuestionSelectTime.setText(Integer.toString(mCurrentSecond));
    }
}
