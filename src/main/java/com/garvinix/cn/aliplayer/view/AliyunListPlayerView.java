/*
 * Shows a vertical feed of full-height pages in a RecyclerView inside a pull-to-refresh layout,
 * and plays the selected page's video through one shared list player. PagerLayoutManager reports
 * page changes. onPageSelected then moves the player to the uid mapped for that position, tells
 * the host, redraws the page from the host's current item, and asks for more data once one of the
 * last two pages is selected. Pages other than the current one show only their cover. The player
 * starts on prepare only when the feed is neither in the background nor paused by a tap, and taps
 * on page controls act on the host's current item.
 */
package com.garvinix.cn.aliplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.source.StsInfo;
import com.garvinix.cn.R;
import com.garvinix.cn.aliplayer.bean.AliyunVideoListBean.VideoDataBean.VideoListBean;
import com.garvinix.cn.aliplayer.listener.OnViewPagerListener;
import com.garvinix.cn.aliplayer.refresh.AlivcSwipeRefreshLayout;
import com.garvinix.cn.home.HomeParentInterface;
import com.garvinix.cn.home.HomePraiseVideoCallback;
import com.garvinix.cn.home.HomeTextController;
import com.garvinix.cn.home.HomeVideoActInfoItem;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.home.HomeVideoTextItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.mainpart.CommentController;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The paging video feed: one full-height page per video inside a pull-to-refresh layout. The host
 * adds each video with addVid(vid, uid) and maps list positions to those uids with
 * setCorrelationTable; the selected page's uid is moved to in the list player. The selected page
 * shows the host's current item (HomeParentInterface.getCurrentVideoItem after onVideoChange).
 */
public class AliyunListPlayerView extends FrameLayout implements OnViewPagerListener, View.OnClickListener {

    /**
     * The same interface as aliplayer.listener.OnRefreshDataListener, under the name the hosts use.
     */
    public interface OnRefreshDataListener extends com.garvinix.cn.aliplayer.listener.OnRefreshDataListener {
    }

    private Context mContext;
    private AlivcSwipeRefreshLayout mRefreshView;
    private RecyclerView mRecyclerView;
    private PagerLayoutManager mLayoutManager;
    private PageAdapter mAdapter;
    /**
     * Page data in adapter order. PageAdapter binds covers from it, and onPageSelected compares
     * positions against its size.
     */
    private List<VideoListBean> mVideoList = new ArrayList<>();
    /**
     * Maps each list position to the uid given in addVid. A position with no entry selects the
     * page without moving the player.
     */
    private SparseArray<String> mCorrelationTable = new SparseArray<>();

    /**
     * One player for the whole feed, released in destroy.
     */
    private AliListPlayer mListPlayer;
    private StsInfo mStsInfo;
    private OnRefreshDataListener mOnRefreshDataListener;
    private HomeParentInterface mHomeParent;
    private String mPageName;
    private StaticsController mStaticsController;
    /**
     * Ids already counted as a view in this feed. Set.add returns true only on the first sighting
     * of an id.
     */
    private Set<Long> mMarkedIds = new HashSet<>();

    /**
     * Adapter position of the selected page. It is NO_POSITION until the layout manager reports a
     * page, and again after setData.
     */
    private int mCurrentPosition = RecyclerView.NO_POSITION;
    private boolean mIsOnBackground = false;
    /**
     * Set by a tap on the cover and cleared each time a page is selected.
     */
    private boolean mIsPause = false;
    /**
     * Stops further load-more requests until setData or addMoreData arrives.
     */
    private boolean mIsLoadingMore = false;

    public AliyunListPlayerView(Context context) {
        this(context, null);
    }

    public AliyunListPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mStaticsController = StaticsController.getInstance();
        LayoutInflater.from(context).inflate(R.layout.aliyun_list_player_view, this, true);
        mRefreshView = findViewById(R.id.aliyun_refresh);
        mRecyclerView = findViewById(R.id.aliyun_recycler);
        mLayoutManager = new PagerLayoutManager(context, this);
        mAdapter = new PageAdapter();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // A pull goes to the listener from setOnRefreshDataListener, which must be set before the
        // user can pull or a page is selected.
        mRefreshView.setOnRefreshListener(() -> mOnRefreshDataListener.onRefresh());

        mListPlayer = AliPlayerFactory.createAliListPlayer(context);
        // Autostart happens here, not in onPageSelected. A video that finishes preparing while in
        // the background or paused therefore waits for setOnBackground(false) or a tap.
        mListPlayer.setOnPreparedListener(() -> {
            if (!mIsOnBackground && !mIsPause) {
                mListPlayer.start();
            }
        });
        mListPlayer.setOnRenderingStartListener(() -> LogUtils.i("list player rendering start " + mCurrentPosition));
        // Each playback error is reported with its code as text and this feed's page name.
        mListPlayer.setOnErrorListener(errorInfo ->
                mStaticsController.aliYunListPlayErr(mContext, mPageName, String.valueOf(errorInfo.getCode()), errorInfo.getMsg()));
    }

    public void setOnRefreshDataListener(OnRefreshDataListener l) {
        mOnRefreshDataListener = l;
    }

    /**
     * pageName ("home", "his") names this feed in the statistics.
     */
    public void setHomeParentInterface(HomeParentInterface parent, String pageName) {
        mHomeParent = parent;
        mPageName = pageName;
    }

    public void setStsInfo(StsInfo stsInfo) {
        mStsInfo = stsInfo;
    }

    public void addVid(String vid, String uid) {
        // The uid is the key that onPageSelected later finds through the correlation table.
        mListPlayer.addVid(vid, uid);
    }

    public void setCorrelationTable(SparseArray<String> table) {
        // Replaces the whole mapping. Keys are list positions, so the table must follow the order
        // of the pages given to setData and addMoreData.
        mCorrelationTable = table;
    }

    /**
     * Replaces the pages and starts again from the first one.
     */
    public void setData(List<VideoListBean> list) {
        // Stops playback and clears the current position before the rebind, so no page is bound as
        // current. After reset, the layout manager reports the first page as a new selection
        // through onInitComplete.
        mListPlayer.stop();
        mVideoList.clear();
        mVideoList.addAll(list);
        mCurrentPosition = RecyclerView.NO_POSITION;
        mIsLoadingMore = false;
        mLayoutManager.reset();
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Appends pages and lets load-more fire again. Existing positions keep their place, so
     * mCurrentPosition and the correlation keys still point at the same pages.
     */
    public void addMoreData(List<VideoListBean> list) {
        int start = mVideoList.size();
        mVideoList.addAll(list);
        mIsLoadingMore = false;
        mAdapter.notifyItemRangeInserted(start, list.size());
    }

    public void hideRefresh() {
        mRefreshView.setRefreshing(false);
    }

    /**
     * Going to the background always pauses. Coming back restarts the player only if the user had
     * not paused it, but statistics resume either way.
     */
    public void setOnBackground(boolean onBackground) {
        mIsOnBackground = onBackground;
        if (onBackground) {
            mListPlayer.pause();
            mStaticsController.videoPause();
        } else {
            if (!mIsPause) {
                mListPlayer.start();
            }
            mStaticsController.videoResume();
        }
    }

    /**
     * Reports the change to the current video. The first time a video is seen in this feed it is
     * counted as a view (viewMark); later returns to it are plain change events.
     */
    public void videoChangeStatics() {
        HomeVideoItem item = mHomeParent.getCurrentVideoItem();
        if (item == null) {
            return;
        }
        // The result of mMarkedIds.add is the first-view flag. Seeing A, B, then A again passes
        // true, true, false.
        mStaticsController.videoChange(mContext, item.getId(), mPageName, mMarkedIds.add(item.getId()));
    }

    /**
     * Redraws the current page from the host's current item.
     */
    public void updateView() {
        // Only the current page's holder is redrawn. If it is not laid out, nothing happens, and
        // onBindViewHolder binds the item when that page is bound.
        PageHolder holder = getCurrentHolder();
        if (holder == null) {
            return;
        }
        HomeVideoItem item = mHomeParent.getCurrentVideoItem();
        if (item != null) {
            holder.bindItem(item);
        }
    }

    public void destroy() {
        mListPlayer.stop();
        mListPlayer.release();
        // id 0 closes out the play time of the last video without starting another.
        mStaticsController.videoChange(mContext, 0, mPageName, false);
    }

    private PageHolder getCurrentHolder() {
        if (mCurrentPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        // Returns null when the page has no holder laid out, so callers check for null.
        return (PageHolder) mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
    }

    /**
     * Reported for the first page after a reset, so the refresh spinner stops once the new data is
     * laid out.
     */
    @Override
    public void onInitComplete() {
        hideRefresh();
    }

    @Override
    public void onPageRelease(boolean isNext, int position, View mView) {
        // Playback stops whenever a page is left. The released page's pause label is hidden so it
        // is gone if the page comes back.
        mListPlayer.stop();
        if (mView != null) {
            mView.findViewById(R.id.aliyun_item_play_state).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position, boolean isBottom, View mViewGroup) {
        mCurrentPosition = position;
        // A newly selected page always starts unpaused.
        mIsPause = false;
        // The player moves before the host is told. updateView runs after onVideoChange so that
        // getCurrentVideoItem already returns this page's item.
        String uid = mCorrelationTable.get(position);
        if (uid != null) {
            mListPlayer.moveTo(uid, mStsInfo);
        }
        mHomeParent.onVideoChange(position);
        updateView();
        // With 10 pages, selecting page 8 or 9 asks once for more.
        if (!mIsLoadingMore && position >= mVideoList.size() - 2) {
            mIsLoadingMore = true;
            mOnRefreshDataListener.onLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        // Every control acts on the host's current item, and taps are ignored when there is none.
        HomeVideoItem item = mHomeParent.getCurrentVideoItem();
        if (item == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.aliyun_item_follow) {
            // Follow toggles: a followed author gets the cancel call, any other the follow call.
            if (item.isFollowed()) {
                mHomeParent.onUserFollowCancel(item);
            } else {
                mHomeParent.onUserFollow(item);
            }
        } else if (id == R.id.aliyun_item_like) {
            praiseVideo(item);
        } else if (id == R.id.aliyun_item_comment) {
            // The dialog is given this video's id, comment count and comment list before it opens.
            mHomeParent.setCommentData(item.getId(), item.getCommentNum(), item.getCommentList());
            mHomeParent.showCommentDialog();
        } else if (id == R.id.aliyun_item_share) {
            shareVideo(item);
        } else if (id == R.id.aliyun_item_avatar || id == R.id.aliyun_item_author) {
            mHomeParent.onUserIconClick(item.getmUserInfo());
        } else if (id == R.id.mHomeActDetailLayoutClose) {
            ((PageHolder) mRecyclerView.findContainingViewHolder(v)).mActInfoController.hide();
        } else if (id == R.id.aliyun_item_act_card) {
            // The card's tag is read as the HomeVideoActInfoItem to open.
            mHomeParent.onHomeActInfoClick((HomeVideoActInfoItem) v.getTag());
        } else if (id == R.id.aliyun_item_cover) {
            togglePause();
        }
    }

    /**
     * Does nothing unless the current page is laid out. Otherwise it flips the pause, drives the
     * player and statistics together, and shows the pause label only while paused.
     */
    private void togglePause() {
        PageHolder holder = getCurrentHolder();
        if (holder == null) {
            return;
        }
        mIsPause = !mIsPause;
        if (mIsPause) {
            mListPlayer.pause();
            mStaticsController.videoPause();
        } else {
            mListPlayer.start();
            mStaticsController.videoResume();
        }
        holder.mPlayState.setVisibility(mIsPause ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips the like locally, redraws, and sends vod?action=starVod (option 1 like, 0 unlike).
     */
    private void praiseVideo(HomeVideoItem item) {
        // The item and page change before the request is sent. An unliked video with 10 likes
        // becomes liked with 11 and sends option 1, and is_star mirrors the flag as 1 or 0.
        boolean praise = !item.isUserPraised();
        item.is_star = praise ? 1 : 0;
        item.setUserPraised(praise);
        item.setStarNum(item.getStarNum() + (praise ? 1 : -1));
        updateView();

        Utils utils = Utils.getInstance();
        // URL is the common API part, the path "vod" and the common query params, followed by
        // action=starVod from getQueryStr.
        String url = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("action", "starVod");
        url = url + utils.getQueryStr(queryMap);
        Map<String, Object> paramsMap = utils.getApiCommonParamsPost(mContext);
        paramsMap.put("vod_id", item.getId());
        paramsMap.put("option", praise ? 1 : 0);
        // Tells the callback where the like came from: the history constant for "his", the home
        // constant for any other page name.
        int pageSource = "his".equals(mPageName) ? CommentController.CommentPageSourceHis : CommentController.CommentPageSourceHome;
        NetController.getInstance().AsynPost(url, paramsMap, new HomePraiseVideoCallback(mContext, pageSource));
    }

    /**
     * With no title, the title falls back to a formatted string with the author's name, which is
     * empty when there is no user. The share image is the cover shown on the current page when it
     * is a bitmap, and null otherwise.
     */
    private void shareVideo(HomeVideoItem item) {
        Userinfo user = item.getmUserInfo();
        String name = user == null ? "" : user.getName();
        String title = item.getTitle();
        if (title == null || title.isEmpty()) {
            title = mContext.getString(R.string.aliyun_share_title, name);
        }
        Bitmap cover = null;
        PageHolder holder = getCurrentHolder();
        Drawable drawable = holder == null ? null : holder.mCover.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            cover = ((BitmapDrawable) drawable).getBitmap();
        }
        mHomeParent.showShareDialog(title, mContext.getString(R.string.aliyun_share_desc), cover, item.getShareUrl());
    }

    /**
     * Views of one page. Their clicks go to the outer onClick, which resolves them against the
     * host's current item.
     */
    private class PageHolder extends RecyclerView.ViewHolder {
        ImageView mCover;
        TextView mPlayState;
        TextView mTitle;
        TextView mAuthor;
        ImageView mAvatar;
        TextView mFollow;
        TextView mLike;
        TextView mComment;
        View mActCard;
        HomeTextController mTextController;
        HomeActInfoController mActInfoController;

        PageHolder(View view) {
            super(view);
            mCover = view.findViewById(R.id.aliyun_item_cover);
            mPlayState = view.findViewById(R.id.aliyun_item_play_state);
            mTitle = view.findViewById(R.id.aliyun_item_title);
            mAuthor = view.findViewById(R.id.aliyun_item_author);
            mAvatar = view.findViewById(R.id.aliyun_item_avatar);
            mFollow = view.findViewById(R.id.aliyun_item_follow);
            mLike = view.findViewById(R.id.aliyun_item_like);
            mComment = view.findViewById(R.id.aliyun_item_comment);
            mActCard = view.findViewById(R.id.aliyun_item_act_card);
            mTextController = new HomeTextController(mContext, view.findViewById(R.id.aliyun_item_text));
            // Each page has its own text and activity-card controllers, and this view receives
            // their clicks.
            mActInfoController = new HomeActInfoController(mActCard, AliyunListPlayerView.this, mContext);
            mCover.setOnClickListener(AliyunListPlayerView.this);
            mAvatar.setOnClickListener(AliyunListPlayerView.this);
            mAuthor.setOnClickListener(AliyunListPlayerView.this);
            mFollow.setOnClickListener(AliyunListPlayerView.this);
            mLike.setOnClickListener(AliyunListPlayerView.this);
            mComment.setOnClickListener(AliyunListPlayerView.this);
            // The share button is only wired for clicks, not kept as a field.
            view.findViewById(R.id.aliyun_item_share).setOnClickListener(AliyunListPlayerView.this);
        }

        /**
         * A page that is not the current one shows only its cover until it is selected.
         */
        void bindCover(VideoListBean bean) {
            // Loads the cover and clears every text and overlay, so a recycled holder does not
            // keep the previous video's details.
            Glide.with(mContext).load(bean.getCoverUrl()).into(mCover);
            mPlayState.setVisibility(View.GONE);
            mTitle.setText("");
            mAuthor.setText("");
            mAvatar.setImageDrawable(null);
            // INVISIBLE rather than GONE, so the button keeps its space.
            mFollow.setVisibility(View.INVISIBLE);
            mLike.setText("");
            mComment.setText("");
            mTextController.hideText();
            mActInfoController.hide();
        }

        void bindItem(HomeVideoItem item) {
            // Author and avatar are set only when there is a user. Without one they keep what
            // bindCover left, which is empty.
            Userinfo user = item.getmUserInfo();
            mTitle.setText(item.getTitle());
            if (user != null) {
                mAuthor.setText(user.getName());
                Glide.with(mContext).load(user.getHeadimgurl()).placeholder(R.mipmap.launch_icon).into(mAvatar);
            }
            mFollow.setVisibility(View.VISIBLE);
            mFollow.setSelected(item.isFollowed());
            // The follow button's selected state, label and background colour all follow
            // isFollowed.
            mFollow.setText(item.isFollowed() ? R.string.aliyun_followed : R.string.aliyun_follow);
            mFollow.setBackgroundResource(item.isFollowed() ? R.color.rgb_50C0C0C0 : R.color.rgb_FC4448);
            mLike.setSelected(item.isUserPraised());
            mLike.setText(String.valueOf(item.getStarNum()));
            mLike.setCompoundDrawablesWithIntrinsicBounds(0,
                    item.isUserPraised() ? R.drawable.home_praise_pressed : R.drawable.home_comment_praise_default, 0, 0);
            mComment.setText(String.valueOf(item.getCommentNum()));
            HomeVideoTextItem textItem = item.getVideoTextItem();
            // The text overlay shows only when isText is 1 and the item has a text item.
            if (item.getIsText() == 1 && textItem != null) {
                mTextController.showText(textItem.getContent(), textItem.getSize(), textItem.getLocation(), textItem.getColor());
            } else {
                mTextController.hideText();
            }
            if (item.hasActInfo()) {
                mActInfoController.show(item.getActInfoItem());
            } else {
                mActInfoController.hide();
            }
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageHolder(LayoutInflater.from(mContext).inflate(R.layout.aliyun_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            // Every holder gets its cover first. The current position also gets the host's current
            // item, so a current page that is bound again still shows its details.
            holder.bindCover(mVideoList.get(position));
            if (position == mCurrentPosition) {
                HomeVideoItem item = mHomeParent.getCurrentVideoItem();
                if (item != null) {
                    holder.bindItem(item);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One page per entry in mVideoList.
            return mVideoList.size();
        }
    }
}
