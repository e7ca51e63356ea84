/*
 * Runs the comment panel for one video. It binds the list, input box and buttons found in a root
 * view, and keeps the displayed comments in one list that its adapter shares. Add, reply, praise
 * and paging requests go out on a worker thread through NetController, and their results are
 * handled by AddCommentCallback, MoreCommentCallback and a praise callback. Results come back into
 * the panel through the public setCommentData, onCommentSucc and onCommentMoreSucc methods. Each
 * of these changes the shared list and then calls updateView to refresh the rows and the count
 * title. The host hears of new comments and of closing through CommentInterface.
 */
package com.garvinix.cn.mainpart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.home.HomePraiseVideoCallback;
import com.garvinix.cn.home.HomeVideoCommentItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.mine.course.MineCourseData;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for its own send and close buttons and, through the adapter, for
 * every row's reply and praise views, dispatching on view id.
 */
public class CommentController implements View.OnClickListener {
    /**
     * Values 1 and 2 select which event name AddCommentCallback and MoreCommentCallback post on
     * success: the home_ or the his_video_ variant.
     */
    public static final int CommentPageSourceHome = 1;
    public static final int CommentPageSourceHis = 2;

    private Context mContext;
    private View mRootView;
    private int mCommentPageSource;

    private XRecyclerView mMainCommentListView;
    private EditText mMainCommentInput;
    private TextView mMainCommentSend;
    private TextView mMainCommentTitle;
    private ImageView mMainCommentClose;
    private CommentAdapter mMainCommentAdapter;

    private ArrayList<HomeVideoCommentItem> mMainCommentList;
    private CommentInterface mCommentParentInterface;
    /**
     * Row last tapped for reply or praise; reply requests and onCommentSucc read it as the reply
     * target, so a praise tap in between replaces that target.
     */
    private HomeVideoCommentItem mCurrentItem;

    private long mVodId;
    /**
     * Total shown in the title; it is set by setCommentData and grows by one per successful add,
     * while paging never changes it.
     */
    private int mTotalNum;
    /**
     * Text captured at send time; the worker thread reads it when building the request, and it is
     * handed to the callback so the success event echoes it back.
     */
    private String mNewComment;

    /**
     * Set by a reply tap and cleared by show and onCommentSucc; it decides whether send posts a
     * plain comment or a reply.
     */
    private boolean mIsReplyMode;

    /**
     * Paging cursor: the id of the last comment held, sent as comment_id to fetch the next page.
     */
    private long mLastCommentId;
    /**
     * Page size; a page with fewer items than this is taken as the end of the list.
     */
    private final int MoreCommentLimit = 20;
    private boolean mHasMoreComment = false;

    public CommentController(Context context, View view, int sourcePage, CommentInterface parentInterface) {
        mContext = context;
        mRootView = view;
        mCommentPageSource = sourcePage;
        mCommentParentInterface = parentInterface;

        mMainCommentListView = view.findViewById(R.id.mMainCommentListView);
        mMainCommentInput = view.findViewById(R.id.mMainCommentInput);
        mMainCommentSend = view.findViewById(R.id.mMainCommentSend);
        mMainCommentTitle = view.findViewById(R.id.mMainCommentTitle);
        mMainCommentClose = view.findViewById(R.id.mMainCommentClose);

        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(RecyclerView.VERTICAL);

        mMainCommentList = new ArrayList<HomeVideoCommentItem>();
        mMainCommentAdapter = new CommentAdapter(mContext, mMainCommentList, this);
        mMainCommentListView.setLayoutManager(lm);
        mMainCommentListView.setAdapter(mMainCommentAdapter);
        // Pull-to-refresh is off, so only load-more at the bottom drives LoadingListener.
        mMainCommentListView.setPullRefreshEnabled(false);
        mMainCommentListView.setLoadingListener(new LoadingListener());
        mMainCommentListView.setRefreshProgressStyle(1);
        mMainCommentListView.setLimitNumberToCallLoadMore(5);
        mMainCommentListView.setFootViewText(mContext.getString(R.string.loading_note), "  ");

        mMainCommentClose.setOnClickListener(this);
        mMainCommentSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int view_id = view.getId();
        if (view_id == R.id.mMainCommentClose) {
            hide();
        } else if (view_id == R.id.mMainCommentSend) {
            mNewComment = mMainCommentInput.getText().toString();
            // Empty input sends nothing; whitespace-only text still passes this check.
            if (mNewComment.length() <= 0)
                return;
            if (mIsReplyMode) {
                // The request runs off the UI thread and reads mNewComment, mVodId and
                // mCurrentItem from the fields at that later moment.
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        requestAddCommentComment();
                    }
                });
            } else {
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        requestAddComment();
                    }
                });
            }

        } else if (view_id == R.id.mCommentItemReply) {
            // Only switches the send mode and hint; no request is made until send is pressed.
            mIsReplyMode = true;

            mCurrentItem = (HomeVideoCommentItem) view.getTag();
            Userinfo userInfo = mCurrentItem.getUserInfo();
            String inputHintStr = getInputHintStr(userInfo);
            mMainCommentInput.setHint(inputHintStr);

        } else if (view_id == R.id.mCommentItemPraiseIcon) {
            mCurrentItem = (HomeVideoCommentItem) view.getTag();
            final long praiseCommentId = mCurrentItem.getId();
            // The icon's activated state mirrors the row's star flag, so an activated icon means
            // this tap withdraws the praise and sends option 0.
            if (view.isActivated()) {
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        requestUserPraiseComment(false, praiseCommentId);
                    }
                });
                // The star flag is flipped locally before the server answers, and updateView
                // redraws the icon from it; the praise count shown is not changed here.
                mCurrentItem.setIsStar(0);
            } else {
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        requestUserPraiseComment(true, praiseCommentId);
                    }
                });
                mCurrentItem.setIsStar(1);
            }

            updateView();

        }
    }

    /**
     * Builds the reply hint from the reply prefix string plus the author's name; a null user gives
     * an empty hint.
     */
    private String getInputHintStr(Userinfo userinfo) {
        StringBuilder newBuilder = new StringBuilder();
        if (userinfo != null) {
            newBuilder.append(mContext.getString(R.string.home_comment_reply));
            newBuilder.append(userinfo.getName());
        } else {
            newBuilder.append("");
        }

        return newBuilder.toString();
    }

    private void requestAddComment() {
        Utils utils = Utils.getInstance();

        // URL is the common API base, the vod path, the common query parameters and
        // action=addComment; the body holds the common post fields plus vod_id and content.
        String apiPath = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, Object> newQuery = new HashMap<>();
        newQuery.put("action", "addComment");
        apiPath += utils.getQueryStr(newQuery);

        Map<String, Object> paramMap = utils.getApiCommonParamsPost(mContext);
        paramMap.put("vod_id", mVodId);
        paramMap.put("content", mNewComment);

        NetController.getInstance().AsynPost(apiPath, paramMap, new AddCommentCallback(mContext, mCommentPageSource, mNewComment));
    }

    private void requestAddCommentComment() {
        Utils utils = Utils.getInstance();

        String apiPath = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, Object> newQuery = new HashMap<>();
        newQuery.put("action", "addComment");
        apiPath += utils.getQueryStr(newQuery);

        Map<String, Object> paramMap = utils.getApiCommonParamsPost(mContext);
        paramMap.put("vod_id", mVodId);
        paramMap.put("content", mNewComment);
        // Same endpoint and action as a plain comment; is_reply=1 and reply_comment_id mark it as
        // an answer to mCurrentItem.
        paramMap.put("is_reply", 1);
        paramMap.put("reply_comment_id", mCurrentItem.getId());

        NetController.getInstance().AsynPost(apiPath, paramMap, new AddCommentCallback(mContext, mCommentPageSource, mNewComment));
    }

    private void requestMoreComment() {
        Utils utils = Utils.getInstance();

        String apiPath = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, Object> newQuery = new HashMap<>();
        newQuery.put("action", "moreComment");
        apiPath += utils.getQueryStr(newQuery);

        Map<String, Object> paramMap = utils.getApiCommonParamsPost(mContext);
        paramMap.put("vod_id", mVodId);
        // Cursor paging: the server gets the last comment id held and a page size of 20.
        paramMap.put("comment_id", mLastCommentId);
        paramMap.put("size", MoreCommentLimit);

        NetController.getInstance().AsynPost(apiPath, paramMap, new MoreCommentCallback(mContext, mCommentPageSource, mNewComment));
    }

    //点赞或取消点赞评论接口
    private void requestUserPraiseComment(boolean isPraise, long commentId) {
        Utils utils = Utils.getInstance();

        String apiPath = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, Object> newQuery = new HashMap<>();
        newQuery.put("action", "starVod");
        apiPath += utils.getQueryStr(newQuery);

        Map<String, Object> paramMap = utils.getApiCommonParamsPost(mContext);
        paramMap.put("comment_id", commentId);
        // option is 1 to praise and 0 to withdraw; the reply goes to HomePraiseVideoCallback with
        // this panel's page source.
        paramMap.put("option", isPraise ? 1 : 0);

        NetController.getInstance().AsynPost(apiPath, paramMap, new HomePraiseVideoCallback(mContext, mCommentPageSource));
    }

    /**
     * Opening always resets to plain-comment mode, so a reply started before the panel was hidden
     * is dropped.
     */
    public void show() {
        mRootView.setVisibility(View.VISIBLE);

        mIsReplyMode = false;
        mMainCommentInput.setHint(R.string.home_comment_input_hint);

        updateView();
    }

    private void updateView() {
        mMainCommentAdapter.notifyDataSetChanged();

        // With a total of 12 the title reads 12 followed by the count suffix string; with 0 or
        // less it shows the empty-count string.
        if (mTotalNum > 0) {
            StringBuilder newBuilder = new StringBuilder();
            newBuilder.append(mTotalNum);
            newBuilder.append(mContext.getString(R.string.home_comment_num_end_tag));
            mMainCommentTitle.setText(newBuilder.toString());
        } else {
            mMainCommentTitle.setText(mContext.getText(R.string.home_comment_num_empty));
        }
    }


    /**
     * Replaces the whole list with the first page for a video and resets the cursor and more-flag
     * from it; an empty list leaves the previous cursor unchanged.
     */
    public void setCommentData(final long vodId, int total, ArrayList<HomeVideoCommentItem> list) {
        mVodId = vodId;
        mTotalNum = total;

        mMainCommentList.clear();
        mMainCommentList.addAll(list);

        if (list.size() > 0) {
            mLastCommentId = list.get(list.size() - 1).getId();
        }
        // For example 20 items enable load-more and 7 mark the end; exactly 20 always allows one
        // more request, which may come back empty.
        if (list.size() < MoreCommentLimit) {
            mHasMoreComment = false;

            mMainCommentListView.setNoMore(true);
        } else {
            mHasMoreComment = true;
            mMainCommentListView.setNoMore(false);
        }

        updateView();
    }

    public void onCommentSucc(long commentId, String newComment) {
        LogUtils.i("CommentController onCommentSucc " + commentId + " msg = " + newComment);

        mMainCommentInput.setText("");
        // The new row uses the signed-in user and the device clock as its creation time, since
        // AddCommentCallback passes on only the id.
        HomeVideoCommentItem newItem = new HomeVideoCommentItem(commentId, GlobalStatus.mUserinfo, newComment, Calendar.getInstance().getTimeInMillis());
        if (mIsReplyMode) {
            newItem.setReplyId(mCurrentItem.getId());
            newItem.setReplyContent(mCurrentItem.getContent());
        }
        mIsReplyMode = false;
        mMainCommentInput.setHint(R.string.home_comment_input_hint);
        // New comments go to the top while paged comments are appended at the bottom, so the
        // cursor is not moved here.
        mMainCommentList.add(0, newItem);
        mTotalNum++;

        // The host is told the new id and total before the rows are refreshed.
        mCommentParentInterface.onCommentAdd(newItem.getId(), mTotalNum, newItem);

        updateView();
    }

    /**
     * Appends a fetched page after the current rows and moves the cursor to its last id; the list
     * view's loading footer is ended in every case.
     */
    public void onCommentMoreSucc(ArrayList<HomeVideoCommentItem> newList) {
        if (newList.size() > 0) {
            mLastCommentId = newList.get(newList.size() - 1).getId();
        }
        if (newList.size() < MoreCommentLimit) {
            mHasMoreComment = false;
            mMainCommentListView.setNoMore(true);
        } else {
            mHasMoreComment = true;
        }

        mMainCommentList.addAll(newList);
        mMainCommentListView.loadMoreComplete();

        updateView();
    }

    public void hide() {
        mRootView.setVisibility(View.INVISIBLE);
        mCommentParentInterface.onCommentHide();
    }

    /**
     * Rows read straight from the controller's list, the same ArrayList object, so changes show
     * only after updateView calls notifyDataSetChanged.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.SoonViewHolder> {
        private ArrayList<HomeVideoCommentItem> mDatas;
        private Context mContext;
        private View.OnClickListener mListener;
        private long currentTimes;

        public CommentAdapter(Context context, ArrayList<HomeVideoCommentItem> datas, View.OnClickListener listener) {
            mDatas = datas;
            mContext = context;
            mListener = listener;
            currentTimes = System.currentTimeMillis();
        }

        public class SoonViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView mCommentItemUserIcon;
            public ImageView mCommentItemPraiseIcon;
            public TextView mCommentItemPraiseNum;
            public TextView mCommentItemUserName;
            public TextView mCommentItemContent;
            public TextView mCommentItemQuoteContent;
            public TextView mCommentItemTime;
            public TextView mCommentItemReply;

            public SoonViewHolder(View v) {
                super(v);

                mCommentItemUserIcon = (CircleImageView) v.findViewById(R.id.mCommentItemUserIcon);
                mCommentItemPraiseIcon = (ImageView) v.findViewById(R.id.mCommentItemPraiseIcon);
                mCommentItemPraiseNum = (TextView) v.findViewById(R.id.mCommentItemPraiseNum);
                mCommentItemUserName = (TextView) v.findViewById(R.id.mCommentItemUserName);
                mCommentItemContent = (TextView) v.findViewById(R.id.mCommentItemContent);
                mCommentItemQuoteContent = (TextView) v.findViewById(R.id.mCommentItemQuoteContent);
                mCommentItemTime = (TextView) v.findViewById(R.id.mCommentItemTime);
                mCommentItemReply = (TextView) v.findViewById(R.id.mCommentItemReply);
            }
        }

        @Override
        public CommentAdapter.SoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_comment_item, parent, false);
            return new SoonViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final CommentAdapter.SoonViewHolder holder, int position) {
            final HomeVideoCommentItem theItem = mDatas.get(position);
            Utils utils = Utils.getInstance();

            holder.mCommentItemContent.setText(theItem.getContent());

            // Each row's reply and praise views carry the item as a tag and share the controller
            // as listener, which is how onClick finds the tapped comment.
            holder.mCommentItemReply.setTag(theItem);
            holder.mCommentItemPraiseIcon.setTag(theItem);

            holder.mCommentItemPraiseIcon.setOnClickListener(mListener);
            holder.mCommentItemReply.setOnClickListener(mListener);

            // A zero praise count shows blank rather than 0.
            if (theItem.getStartNum() > 0) {
                holder.mCommentItemPraiseNum.setText(Integer.toString(theItem.getStartNum()));
            } else {
                holder.mCommentItemPraiseNum.setText("");
            }

            if (theItem.getIsStar()) {
                holder.mCommentItemPraiseIcon.setActivated(true);
            } else {
                holder.mCommentItemPraiseIcon.setActivated(false);
            }

            if (theItem.isReplyMsg()) {
                holder.mCommentItemQuoteContent.setVisibility(View.VISIBLE);
                holder.mCommentItemQuoteContent.setText(theItem.getReplyContent());
            } else {
                holder.mCommentItemQuoteContent.setVisibility(View.GONE);
            }

            // Elapsed time since creation is computed at bind time, so the text changes only when
            // the row is rebound.
            holder.mCommentItemTime.setText(utils.getTimeGapStrByMillSecond(System.currentTimeMillis() - theItem.getCreateTime()));

            Userinfo theUserInfo = theItem.getUserInfo();
            if (theUserInfo != null) {
                Glide.with(mContext).load(theUserInfo.getHeadimgurl()).into(holder.mCommentItemUserIcon);
                holder.mCommentItemUserName.setText(theUserInfo.getName());
            } else {
                // Rows without a user still load an empty path and clear the name, so a recycled
                // row's previous avatar and name are replaced.
                Glide.with(mContext).load("").into(holder.mCommentItemUserIcon);
                holder.mCommentItemUserName.setText("");
            }
        }

        private String getShareTitle(MineCourseData theItem) {
            return String.format(mContext.getResources().getString(R.string.order_share_course_title), theItem.getAmount_original() / 100, theItem.getBookName());
        }

        private String getShareContent(MineCourseData theItem) {
            return String.format(mContext.getResources().getString(R.string.order_share_course_content), theItem.getBookName(), theItem.getTitle());
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    /**
     * Feeds XRecyclerView's load-more events into paging; with pull refresh disabled onRefresh has
     * no work.
     */
    class LoadingListener implements XRecyclerView.LoadingListener {
        public void onRefresh() {
        }

        public void onLoadMore() {
            // No request is made once the last page has been seen; setNoMore has already marked
            // the end.
            if (mHasMoreComment)
                requestMoreComment();
        }
    }
}
