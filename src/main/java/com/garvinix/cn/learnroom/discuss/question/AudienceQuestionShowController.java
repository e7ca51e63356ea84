/*
 * Drives the audience question panel inside a given root layout. show looks up a question received
 * through onQuestionUpdated, inflates the panel on first use and lists its options through
 * AudienceAnswerAdapter, whose taps land in onAudiencePreAnswerQuestion. The commit button or
 * pubAnswer sends the answer on a background thread, with is_true set by comparing it to the
 * question's right answer id. An external timer calls onReceiveTimerCountDown to advance the
 * elapsed-seconds display while isCounting holds. hide tears the panel down and nulls its views;
 * show re-inflates it, and the tick and result handlers check for null first.
 */
package com.garvinix.cn.learnroom.discuss.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudienceQuestionShowController implements View.OnClickListener, AudiencePreChooseAnswerInterface {

    private Context mContext;
    private RelativeLayout mRootView;
    private RoomConfig roomConfig;

    private RecyclerView learnRoomQuestionShowAnswers;
    private TextView learnRoomQuestionShowContent;
    private TextView learnRoomQuestionShowCommit;
    private View learnRoomQuestionShowClose;

    private TextView learnRoomQuestionShowTime;
    private TextView learnRoomQuestionRightAnswer;
    private View learnRoomQuestionShowTimeLayout;

    private AudienceChooseAnswerInterface audienceChooseAnswerInterface;

    private ArrayList<QuestionItem> questionItems;
    private QuestionItem currentItem;
    /**
     * Option picked in the list, or -1 for none; show resets it and the adapter callback sets it.
     */
    private long mCurrentAnswerId;

    private AudienceAnswerAdapter audienceAnswerAdapter;
    private ArrayList<AnswerItem> answerItems;

    /**
     * Values sent as is_true when an answer is committed.
     */
    private final int RetRight = 1;
    private final int RetWrong = 0;

    /**
     * True from show until a commit or pubAnswer; gates the second counter and the time display.
     */
    private boolean isCounting = false;
    private int mCurrentSecond = 0;

    public AudienceQuestionShowController(Context context, RelativeLayout rootView, RoomConfig roomConfig, AudienceChooseAnswerInterface audienceChooseAnswerInterface) {
        mContext = context;
        mRootView = rootView;
        this.roomConfig = roomConfig;
        this.audienceChooseAnswerInterface = audienceChooseAnswerInterface;

        questionItems = new ArrayList<>();
        answerItems = new ArrayList<>();
    }

    private void init() {
        // Inflated with no parent and then added, so hide can drop it with removeAllViews and a
        // later init builds a fresh copy.
        View learnRoomQuestionShow = LayoutInflater.from(mContext).inflate(R.layout.learnroom_user_question_show, null);
        mRootView.addView(learnRoomQuestionShow);

        // Lookups go through mRootView, which works because the inflated panel is now its child.
        learnRoomQuestionShowClose = (View) mRootView.findViewById(R.id.learnRoomQuestionShowClose);
        learnRoomQuestionShowClose.setOnClickListener(this);

        learnRoomQuestionShowContent = (TextView) mRootView.findViewById(R.id.learnRoomQuestionShowContent);
        learnRoomQuestionShowAnswers = (RecyclerView) mRootView.findViewById(R.id.learnRoomQuestionShowAnswers);
        learnRoomQuestionShowCommit = (TextView) mRootView.findViewById(R.id.learnRoomQuestionShowCommit);

        learnRoomQuestionShowTimeLayout = (View) mRootView.findViewById(R.id.learnRoomQuestionShowTimeLayout);
        learnRoomQuestionShowTime = (TextView) mRootView.findViewById(R.id.learnRoomQuestionShowTime);
        learnRoomQuestionRightAnswer = (TextView) mRootView.findViewById(R.id.learnRoomQuestionRightAnswer);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        learnRoomQuestionShowAnswers.setLayoutManager(layoutManager);

        // The adapter shares answerItems by reference, so show refreshes the options by refilling
        // this list and notifying.
        audienceAnswerAdapter = new AudienceAnswerAdapter(mContext, answerItems, this);
        learnRoomQuestionShowAnswers.setAdapter(audienceAnswerAdapter);

        learnRoomQuestionShowCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.learnRoomQuestionShowClose) {
            hide();
        } else if(vid == R.id.learnRoomQuestionShowCommit) {
            // Nothing is committed until a question is shown and an option picked.
            if(currentItem == null || mCurrentAnswerId == -1) {
                return;
            }
            // Stops the timer, freezes the choice and hides the button so one answer is sent;
            // onQuestionAnswerCommitRet restores the last two on failure.
            isCounting = false;
            audienceAnswerAdapter.setCanChoose(false);
            learnRoomQuestionShowCommit.setVisibility(View.INVISIBLE);
            if(mCurrentAnswerId == currentItem.getRightAnswerId()) {
                requestCommitAnswer(currentItem.getQuestionId(), mCurrentAnswerId, RetRight);
            } else {
                requestCommitAnswer(currentItem.getQuestionId(), mCurrentAnswerId, RetWrong);
            }
        }
    }

    /**
     * Appends without checking ids; getQuestion returns the first match, so an id added twice
     * keeps its earlier item.
     */
    public void onQuestionUpdated(ArrayList<QuestionItem> items) {
        questionItems.addAll(items);
    }

    public void show(long questionId) {
        LogUtils.i("QuestionShowController questionId = " + questionId);
        // The answers list is null before the first show and after hide, which is the signal to
        // inflate again.
        if(learnRoomQuestionShowAnswers == null) {
            init();
        }
        mRootView.setVisibility(View.VISIBLE);
        isCounting = true;
        currentItem = getQuestion(questionId);
        // Each show starts a fresh count from 0, with no option chosen and the commit button
        // visible.
        mCurrentSecond = 0;
        mCurrentAnswerId = -1;
        learnRoomQuestionRightAnswer.setVisibility(View.INVISIBLE);
        learnRoomQuestionShowCommit.setVisibility(View.VISIBLE);
        audienceAnswerAdapter.setCanChoose(true);

        if(currentItem != null) {
            learnRoomQuestionShowContent.setText(currentItem.getQuestion());
            answerItems.clear();
            answerItems.addAll(currentItem.getAnswerItems());
            audienceAnswerAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, R.string.learnroom_question_show_err, Toast.LENGTH_SHORT).show();
        }
    }

    public void pubAnswer(long questionId) {
        LogUtils.i("QuestionShowController pubAnswer = " + questionId);
        // Set before the null check so the counter stops even when the panel was closed.
        isCounting = false;
        if(learnRoomQuestionShowCommit == null) {
            // the panel was closed (hide): there is nothing to show the answer in
            return;
        }
        learnRoomQuestionShowCommit.setVisibility(View.INVISIBLE);
        learnRoomQuestionRightAnswer.setVisibility(View.VISIBLE);
        // Results are shown only when the published id is the question on screen; otherwise only
        // the button and label visibility change.
        if(currentItem != null && questionId == currentItem.getQuestionId()) {
            // No answer chosen yet: record it as a wrong answer
            if(mCurrentAnswerId == -1) {
                requestCommitAnswer(currentItem.getQuestionId(), mCurrentAnswerId, RetWrong);
            }
            // Runs whether or not the commit button was used, so an outcome callback fires on each
            // publish for the shown question.
            if(mCurrentAnswerId == currentItem.getRightAnswerId()) {
                audienceChooseAnswerInterface.onAudienceChooseSucc();
            } else {
                audienceChooseAnswerInterface.onAudienceChooseFail();
            }

            learnRoomQuestionRightAnswer.setText(currentItem.getAudienceRightAnswerStr(mContext));
        }
    }

    public void onReceiveTimerCountDown() {
        // Example: show and then three ticks make the label read 3; after a commit the count
        // stops, but updateView still runs and hides the time layout.
        if(isCounting) {
            mCurrentSecond = mCurrentSecond + 1;
        }
        updateView();
    }

    public void hide() {
        LogUtils.i("QuestionShowController hide");

        // Removing every child of mRootView drops the panel, and nulling the fields below makes
        // show's null check run init again.
        mRootView.removeAllViews();
        mRootView.setVisibility(View.INVISIBLE);

        learnRoomQuestionShowClose = null;
        learnRoomQuestionShowContent = null;
        learnRoomQuestionShowCommit = null;

        // mCurrentAnswerId and isCounting are not reset here; show resets them.
        currentItem = null;
        learnRoomQuestionShowAnswers = null;
        audienceAnswerAdapter = null;

        learnRoomQuestionShowTimeLayout = null;
        learnRoomQuestionRightAnswer = null;
        learnRoomQuestionShowTime = null;
    }

    public QuestionItem getQuestion(long questionId) {
        for(QuestionItem item : questionItems) {
            if(item.getQuestionId() == questionId) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onAudiencePreAnswerQuestion(long answerId) {
        mCurrentAnswerId = answerId;
    }

    protected void requestCommitAnswer(long questionId, long answerId, int isTrue) {
        // The request is built and sent on a sub thread, using the questionId and answerId passed
        // in rather than the current fields.
        ThreadUtils.runOnSubThread(() -> {
            Utils utils = Utils.getInstance();
            // The URL is the common part, then "meet", then the common params, with the
            // action=qaEvent query string appended afterwards.
            String requestUrl = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(mContext);
            Map<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("action", "qaEvent");

            // The body holds the common post params plus the question, answer, result flag and
            // this room's id.
            Map<String, Object> postParams = utils.getApiCommonParamsPost(mContext);
            postParams.put("question_id",  questionId);
            postParams.put("answer_id", answerId);
            postParams.put("is_true", isTrue);
            postParams.put("room_id", roomConfig.getRoomID());
            requestUrl += utils.getQueryStr(queryParams);
            NetController.getInstance().AsynPost(requestUrl, postParams, new QuestionCommitCallback(mContext));
        });
    }

    public void onQuestionAnswerCommitRet(boolean ret) {
        LogUtils.i("onQuestionAnswerCommitRet ret = " + ret);
        if(!ret) {
            Toast.makeText(mContext, R.string.learnroom_question_answer_commit_fail, Toast.LENGTH_SHORT).show();
            // After a failure the user may pick and commit again, but only while the panel still
            // exists; the counter is not restarted.
            if(learnRoomQuestionShowCommit != null && audienceAnswerAdapter != null) {
                learnRoomQuestionShowCommit.setVisibility(View.VISIBLE);
                audienceAnswerAdapter.setCanChoose(true);
            }
        }
    }

    private void updateView() {
        // Ticks can arrive before the first show or after hide, when these views are null.
        if(learnRoomQuestionShowTimeLayout == null || learnRoomQuestionShowTime == null) {
            return;
        }
        if(isCounting) {
            learnRoomQuestionShowTimeLayout.setVisibility(View.VISIBLE);
            learnRoomQuestionShowTime.setText(Integer.toString(mCurrentSecond));
        } else {
            learnRoomQuestionShowTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

}
