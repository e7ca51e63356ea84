// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served by the registries used here):
// a RecyclerView with pull-to-refresh, load-more and header views. The adapter set on it is wrapped:
// position 0 is the refresh header (no height unless refreshing or pulled), then the header views,
// then the adapter's items, then the footer that shows the loading / no-more text. Load-more is asked
// for when the last visible position comes within the limit of the end while scrolling (or after
// scrollToPosition), unless a load or refresh is running or there is no more. Refresh starts from
// refresh() or from pulling the list down at its top.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the adapter with a refresh header, header views and a load-more footer, and calls the
 * loading listener on pull-down or near the end; the refresh header and footer here are plain text
 * views whose height is set straight from the finger or loading state, with no arrow, spinner or
 * animated return, unlike the XRecyclerView library, which draws an arrow and a progress indicator
 * and animates the header back.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_FIRST = 10002;

    private final List<View> headerViews = new ArrayList<>();
    private final TextView refreshHeader;
    private final TextView footView;
    private final DataObserver dataObserver = new DataObserver();
    private final Runnable loadMoreCheck = this::checkLoadMore;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private boolean checkAfterLayout;
    private int limitNumberToCallLoadMore = 1;
    private int refreshProgressStyle;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "已经全部加载完毕";
    private float lastY = -1;
    private float pullDistance;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = makeHintView(context);
        footView = makeHintView(context);
        setShown(refreshHeader, 0);
        setShown(footView, 0);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshProgressStyle(int style) {
        // The style is only stored and never read in this stub, unlike the library, which passes
        // it to the refresh header's progress indicator.
        refreshProgressStyle = style;
    }

    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    public void setFootViewText(String loading, String noMoreText) {
        loadingHint = loading;
        noMoreHint = noMoreText;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            refreshing = true;
            refreshHeader.setText("正在刷新...");
            setShown(refreshHeader, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        setShown(refreshHeader, 0);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        setShown(footView, 0);
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footView.setText(noMoreHint);
        setShown(footView, noMore ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        checkAfterLayout = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (checkAfterLayout) {
            checkAfterLayout = false;
            removeCallbacks(loadMoreCheck);
            post(loadMoreCheck);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            removeCallbacks(loadMoreCheck);
            post(loadMoreCheck);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            int threshold = dp(60);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    pullDistance = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = lastY == -1 ? 0 : e.getRawY() - lastY;
                    lastY = e.getRawY();
                    // The refresh header (position 0) is attached only while the list is at its top.
                    if (refreshHeader.getParent() != null && (dy > 0 || pullDistance > 0)) {
                        pullDistance = Math.max(0, pullDistance + dy);
                        int height = (int) (pullDistance / 2);
                        refreshHeader.setText(height >= threshold ? "释放立即刷新" : "下拉刷新");
                        setShown(refreshHeader, height);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    boolean pulled = pullDistance / 2 >= threshold;
                    pullDistance = 0;
                    setShown(refreshHeader, 0);
                    if (pulled && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        refresh();
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void checkLoadMore() {
        if (loadingListener == null || loadingData || noMore || refreshing || !loadingMoreEnabled
                || wrapAdapter == null || wrapAdapter.adapter.getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager) || getLayoutManager().getChildCount() == 0) {
            return;
        }
        // the footer (last position) has no height until loading: count from the last item
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= wrapAdapter.getItemCount() - 1 - limitNumberToCallLoadMore) {
            loadingData = true;
            footView.setText(loadingHint);
            setShown(footView, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingListener.onLoadMore();
        }
    }

    private TextView makeHintView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(0, dp(12), 0, dp(12));
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Gives the view the height (0 hides it), keeping its layout params object. */
    private static void setShown(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
        view.setVisibility(height == 0 ? INVISIBLE : VISIBLE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private int offset() {
        return 1 + headerViews.size();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
        }

        private int inner(int position) {
            int inner = position - offset();
            return inner >= 0 && inner < adapter.getItemCount() ? inner : NO_POSITION;
        }

        private boolean isFixed(int viewType) {
            return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER
                    || (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + headerViews.size());
        }

        @Override
        public int getItemCount() {
            return offset() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_FIRST + position - 1;
            }
            int inner = inner(position);
            return inner == NO_POSITION ? TYPE_FOOTER : adapter.getItemViewType(inner);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (!isFixed(viewType)) {
                return adapter.createViewHolder(parent, viewType);
            }
            View view = viewType == TYPE_REFRESH_HEADER ? refreshHeader
                    : viewType == TYPE_FOOTER ? footView : headerViews.get(viewType - TYPE_HEADER_FIRST);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inner = inner(position);
            if (inner != NO_POSITION) {
                adapter.bindViewHolder(holder, inner);
            }
        }

        @Override
        public int findRelativeAdapterPositionIn(@NonNull Adapter<? extends ViewHolder> in, @NonNull ViewHolder holder, int localPosition) {
            if (in == this) {
                return localPosition;
            }
            int inner = inner(localPosition);
            return inner == NO_POSITION ? NO_POSITION : adapter.findRelativeAdapterPositionIn(in, holder, inner);
        }
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + offset(), toPosition + offset());
        }
    }
}
