/*
 * Shows one board sub view at a time inside a FrameLayout and keeps that choice in step with the
 * manager singleton. On construction and on login it registers a delegate with the manager, so
 * remote add, remove and switch events pick the sub view to show. Logout detaches this view from
 * its parent, removes every child and clears the delegate. Local switch requests go to the manager
 * first and change the display only when it reports error 0. Whenever the shown sub view is picked
 * again, its scroll and size listeners are re-pointed to forward to boardViewListener.
 */
package im.zego.superboard;

import android.content.Context;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import im.zego.superboard.callback.IZegoSuperBoardManagerListener;
import im.zego.superboard.callback.IZegoSuperBoardScrollChangedListener;
import im.zego.superboard.callback.IZegoSuperBoardSizeChangedListener;
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback;
import im.zego.superboard.callback.IZegoSuperBoardViewListener;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.superboard.utils.ZegoSuperBoardLogger;

import java.util.HashMap;

import kotlin.Pair;

public class ZegoSuperBoardView extends FrameLayout {

    private final static String TAG = "ZegoSuperBoardView";
    /**
     * May be null, in which case scroll and size events are dropped; it is read when each event
     * fires, so setting it later also affects listeners already installed.
     */
    private IZegoSuperBoardViewListener boardViewListener;
    /**
     * The sub view currently chosen, or null when there is none; addAndShowView leaves it as the
     * only VISIBLE child.
     */
    private ZegoSuperBoardSubView mCurrentSubView;

    ZegoSuperBoardView(Context context) {
        super(context);

        // Registering here lets remote events reach this view as soon as it exists.
        initListener();
    }

    void didLoginRoom() {
        // Needed again because didLogoutRoom cleared the delegate on the manager.
        initListener();
    }

    void didLogoutRoom() {
        // Detaching first and then removing children lets the same sub views be added again later;
        // clearing the delegate stops manager events from reaching this view.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        mCurrentSubView = null;
        ZegoSuperBoardManager.getInstance().setSuperBoardViewDelegate(null);
    }

    private void initListener() {
        // Each call installs a new anonymous listener that routes events to this instance.
        ZegoSuperBoardManager.getInstance().setSuperBoardViewDelegate(new IZegoSuperBoardManagerListener() {
            @Override
            public void onError(int error) {
                ZegoSuperBoardLogger.i(TAG, "onError() called with: errorCode = [" + error + "]");
            }

            @Override
            public void onRemoteSuperBoardSubViewAdded(ZegoSuperBoardSubViewModel subViewModel) {
                ZegoSuperBoardLogger.i(TAG, "onRemoteSuperBoardSubViewAdded() called with: subViewModel = [" + subViewModel + "]");
                refreshMaxZOrderSubView();
            }

            @Override
            public void onRemoteSuperBoardSubViewRemoved(ZegoSuperBoardSubViewModel subViewModel) {
                ZegoSuperBoardLogger.i(TAG, "onRemoteSuperBoardSubViewRemoved() called with: subViewModel = [" + subViewModel + "]");
                // When the manager reports no top sub view left, only the reference is cleared;
                // the children are not touched here.
                if (!refreshMaxZOrderSubView()) {
                    mCurrentSubView = null;
                }
            }

            @Override
            public void onRemoteSuperBoardSubViewSwitched(String uniqueID) {
                ZegoSuperBoardLogger.i(TAG, "onRemoteSuperBoardSubViewSwitched() called with: uniqueID = [" + uniqueID + "]");
                // Uses the overload without a sheet index, so the Excel sheet is left as it is.
                showSubView(uniqueID, null);
            }

            @Override
            public void onRemoteSuperBoardAuthChanged(HashMap<String, Integer> authInfo) {
                // Both auth change events are only logged.
                ZegoSuperBoardLogger.i(TAG, "onRemoteSuperBoardAuthChanged() called with: authInfo = [" + authInfo + "]");

            }

            @Override
            public void onRemoteSuperBoardGraphicAuthChanged(HashMap<String, Integer> authInfo) {
                ZegoSuperBoardLogger.i(TAG, "onRemoteSuperBoardGraphicAuthChanged() called with: authInfo = [" + authInfo + "]");
            }
        });
    }

    /**
     * 设置监听器回调
     *
     * @param boardViewListener {@link IZegoSuperBoardViewListener } 监听器
     */
    public void setBoardViewListener(IZegoSuperBoardViewListener boardViewListener) {
        this.boardViewListener = boardViewListener;
    }

    /**
     * 切换到指定的 SuperBoardSubView 进行显示
     *
     * @param uniqueID subView 的 uniqueID
     * @param callback {@link IZegoSuperBoardSwitchCallback } 回调
     */
    public void switchSuperBoardSubView(String uniqueID, IZegoSuperBoardSwitchCallback callback) {
        // The display changes only after the manager reports error 0; any other error goes
        // straight to the caller.
        ZegoSuperBoardManager.getInstance().switchSuperBoardSubView(uniqueID, new IZegoSuperBoardSwitchCallback() {
            @Override
            public void onViewSwitched(int error) {
                if (error == 0) {
                    boolean shown = showSubView(uniqueID, null);
                    if (null != callback) {
                        // If the manager succeeded but no local sub view exists for uniqueID, the
                        // caller gets 3140012 instead of 0.
                        callback.onViewSwitched(shown ? 0 : 3140012);
                    }
                } else {
                    if (null != callback) {
                        callback.onViewSwitched(error);
                    }
                }
            }
        });
    }


    /**
     * 切换到指定的 SuperBoardSubView 进行显示
     *
     * @param uniqueID   subView 的 uniqueID
     * @param sheetIndex Excel 的 sheet 索引
     * @param callback   {@link IZegoSuperBoardSwitchCallback } 回调
     */
    public void switchSuperBoardSubView(String uniqueID, int sheetIndex, IZegoSuperBoardSwitchCallback callback) {
        ZegoSuperBoardManager.getInstance().switchSuperBoardSubView(uniqueID, sheetIndex, new IZegoSuperBoardSwitchCallback() {
            @Override
            public void onViewSwitched(int error) {
                if (error == 0) {
                    // The caller's callback is passed down, so its final result comes from the
                    // sheet switch when the view is Excel.
                    showSubView(uniqueID, sheetIndex, callback);
                } else {
                    if (null != callback) {
                        callback.onViewSwitched(error);
                    }
                }
            }
        });
    }


    /**
     * 获取当前正在显示的 SubView 实例
     *
     * @return {@link ZegoSuperBoardSubView}
     */
    public ZegoSuperBoardSubView getCurrentSuperBoardSubView() {
        return mCurrentSubView;
    }

    void onRemoteSuperBoardSubViewExcelSwitched(String uniqueID, int sheetIndex) {
        ZegoSuperBoardLogger.i(TAG, "onRemoteSuperBoardSubViewExcelSwitched() called with: uniqueID = [" + uniqueID + "], sheetIndex = [" + sheetIndex + "]");
        // Called without a callback, so its result is not reported anywhere.
        showSubView(uniqueID, sheetIndex, null);
    }

    /**
     * A null pair means there is nothing to show: the current reference is cleared and success (0)
     * is reported.
     */
    void switchSuperBoardSubView(Pair<String, Integer> pair, IZegoSuperBoardSwitchCallback callback) {
        if (pair != null) {
            switchSuperBoardSubView(pair.getFirst(), pair.getSecond(), callback);
        } else {
            mCurrentSubView = null;
            if (null != callback) {
                callback.onViewSwitched(0);
            }
        }
    }

    private boolean refreshMaxZOrderSubView() {
        // The pair holds the uniqueID and the sheet index of the sub view the manager ranks
        // highest in z-order; true means one was shown.
        Pair<String, Integer> viewInfo = ZegoSuperBoardManager.getInstance().getMaxZOrderSubViewInfo();
        if (viewInfo != null) {
            showSubView(viewInfo.getFirst(), viewInfo.getSecond(), null);
            return true;
        }
        return false;
    }


    /**
     * When the lookup returns the same non-null view, it reports 0 and skips the listener reset
     * and layout work. A null lookup sets mCurrentSubView to null and reports 3140012 without
     * changing the children.
     */
    private boolean showSubView(String uniqueID, IZegoSuperBoardSwitchCallback callback) {
        ZegoSuperBoardSubView old = mCurrentSubView;
        mCurrentSubView = ZegoSuperBoardManager.getInstance().getSuperBoardSubViewInner(uniqueID);
        if (old == mCurrentSubView && mCurrentSubView != null) {
            if (null != callback) {
                callback.onViewSwitched(0);
            }
            return true;
        }
        resetSubViewListener();

        if (mCurrentSubView != null) {
            addAndShowView(mCurrentSubView);
            if (null != callback) {
                callback.onViewSwitched(0);
            }
        } else if (null != callback) {
            callback.onViewSwitched(3140012);
        }


        return mCurrentSubView != null;
    }

    /**
     * Unlike the other overload, when the same view is found again, listeners are still reset and
     * the sheet switch is still tried; only the layout step is skipped.
     */
    private boolean showSubView(String uniqueID, int sheetIndex, IZegoSuperBoardSwitchCallback callback) {
        ZegoSuperBoardSubView old = mCurrentSubView;
        mCurrentSubView = ZegoSuperBoardManager.getInstance().getSuperBoardSubViewInner(uniqueID);
        if (mCurrentSubView == null) {
            if (null != callback) {
                callback.onViewSwitched(3140012);
            }
            return false;
        }
        resetSubViewListener();

        if (old != mCurrentSubView) {
            addAndShowView(mCurrentSubView);
        }

        // Both branches return true here, because mCurrentSubView was checked non-null above.
        if (switchExcelView(sheetIndex, callback)) return true;
        return (mCurrentSubView != null);
    }

    /**
     * Fresh wrapper listeners replace the previous ones on the chosen sub view each time it is
     * shown.
     */
    private void resetSubViewListener() {
        if (mCurrentSubView != null) {
            mCurrentSubView.setScrollChangedListener(new IZegoSuperBoardScrollChangedListener() {
                @Override
                public void onScrollChange(int currentPage, int pageCount, ZegoSuperBoardSubViewModel subViewModel) {
                    if (boardViewListener != null) {
                        boardViewListener.onScrollChange(currentPage, pageCount, subViewModel);
                    }
                }
            });
            mCurrentSubView.setSizeChangedListener(new IZegoSuperBoardSizeChangedListener() {
                @Override
                public void onSizeChange(Size visibleSize, ZegoSuperBoardSubViewModel subViewModel) {
                    if (boardViewListener != null) {
                        boardViewListener.onSizeChange(visibleSize, subViewModel);
                    }
                }
            });

        }
    }

    /**
     * Expects mCurrentSubView to be non-null. Returns true only when an Excel view already shows
     * sheetIndex, e.g. current index 2 and request 2 gives callback 0 and true; a request for 3
     * starts switchExcelSheet(3), whose result goes to the callback, and returns false. Non-Excel
     * views report 0 and ignore sheetIndex.
     */
    private boolean switchExcelView(int sheetIndex, IZegoSuperBoardSwitchCallback callback) {
        if (mCurrentSubView.isExcel()) {
            if (sheetIndex == mCurrentSubView.getCurrentExcelIndex()) {
                if (null != callback) {
                    callback.onViewSwitched(0);
                }
                return true;
            }
            mCurrentSubView.switchExcelSheet(sheetIndex, error -> {
                if (null != callback) {
                    callback.onViewSwitched(error);
                }
            });
        } else {
            if (null != callback) {
                callback.onViewSwitched(0);
            }
        }
        return false;
    }

    private void addAndShowView(ZegoSuperBoardSubView currentSubView) {
        // Adds the view at most once, so a sub view shown repeatedly is not added twice.
        if (!containsView(currentSubView)) {
            addView(currentSubView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // With children A and B, showing B sets A to GONE and B to VISIBLE, so only B takes part
        // in layout and drawing.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(child == currentSubView ? VISIBLE : GONE);
        }
    }

    /**
     * Linear scan that compares by identity.
     */
    private boolean containsView(ZegoSuperBoardSubView currentSubView) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child == currentSubView) {
                return true;
            }
        }
        return false;
    }

}
